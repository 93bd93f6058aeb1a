package app.core;

import android.graphics.drawable.Drawable;

import e.c.a.f_2;
import e.c.a.s.a;
import e.c.a.s.g_2;

/**
 * Each override delegates to g_2 and casts the result to AppRequestOptions. If super returns an
 * instance of another class, the cast throws ClassCastException.
 */
public final class AppRequestOptions extends g_2 implements Cloneable {
    @Override
    public a B(boolean enabled) {
        return (AppRequestOptions) super.B(enabled);
    }

    @Override
    public AppRequestOptions b(a<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public a c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone goes through e_5 rather than Object.clone, the same path as the e_5 override
        // below.
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public a d() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public a e_5() {
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public a f(Class resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public a g(e.c.a.o.u.k strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public a h(e.c.a.o.w.c.l strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public a i(int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    @Override
    public a k() {
        // sets the inherited flag directly instead of calling super
        u = true;
        return this;
    }

    @Override
    public a l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public a m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public a n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public a p(int width, int height) {
        return (AppRequestOptions) super.p(width, height);
    }

    @Override
    public a q(int resourceId) {
        return (AppRequestOptions) super.q(resourceId);
    }

    @Override
    public a r(Drawable drawable) {
        return (AppRequestOptions) super.r(drawable);
    }

    @Override
    public a s(f_2 priority) {
        return (AppRequestOptions) super.s(priority);
    }

    @Override
    public a u(e.c.a.o.n option, Object value) {
        return (AppRequestOptions) super.u(option, value);
    }

    @Override
    public a v(e.c.a.o.m key) {
        return (AppRequestOptions) super.v(key);
    }

    @Override
    public a w(boolean enabled) {
        return (AppRequestOptions) super.w(enabled);
    }

    @Override
    public a x(e.c.a.o.s transformation) {
        // x routes through y with true rather than super.x.
        return (AppRequestOptions) y(transformation, true);
    }
}
