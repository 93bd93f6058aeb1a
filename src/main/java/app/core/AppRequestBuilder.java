package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import e.c.a.c_2;
import e.c.a.i;
import e.c.a.j;
import e.c.a.s.a;
import e.c.a.s.f_2;

/**
 * Builder created by AppRequestManager.f. Its overrides cast super's results so chains keep this
 * type.
 */
public class AppRequestBuilder<TranscodeType> extends i<TranscodeType> implements Cloneable {
    public AppRequestBuilder(c_2 glide,
                             j requestManager,
                             Class<TranscodeType> transcodeClass,
                             Context context) {
        super(glide,
                requestManager,
                transcodeClass,
                context);
    }

    @Override
    public a B(boolean enabled) {
        return (AppRequestBuilder) super.B(enabled);
    }

    @Override
    public i C(f_2 requestListener) {
        // Returns this rather than super's result.
        super.C(requestListener);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public i D_2(
            a requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.D_2(requestOptions);
    }

    @Override
    public i I(f_2 requestListener) {
        // H is reset to null before super.C runs, whereas C leaves H as it is.
        H = null;
        super.C(requestListener);
        return this;
    }

    @Override
    public i J(Integer resourceId) {
        return (AppRequestBuilder) super.J(resourceId);
    }

    // stores the model and marks it as set
    @Override
    public i K(Object model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    public i L(String model) {
        // Same as K for String models: G and J are written directly rather than through super.L.
        G = model;
        J = true;
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public a b(a requestOptions) {
        // b goes to super.D_2, the same path as D_2 above.
        return (AppRequestBuilder) super.D_2(requestOptions);
    }

    @Override
    public a d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public a e_5() {
        // e_5 returns clone(), so the copy keeps the AppRequestBuilder type.
        return clone();
    }

    @Override
    public a f(Class resourceClass) {
        return (AppRequestBuilder) super.f(resourceClass);
    }

    @Override
    public a g(e.c.a.o.u.k strategy) {
        return (AppRequestBuilder) super.g(strategy);
    }

    @Override
    public a h(e.c.a.o.w.c.l strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public a i(int resourceId) {
        return (AppRequestBuilder) super.i(resourceId);
    }

    @Override
    public a l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public a m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public a n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public a p(int width, int height) {
        return (AppRequestBuilder) super.p(width, height);
    }

    @Override
    public a q(int resourceId) {
        return (AppRequestBuilder) super.q(resourceId);
    }

    @Override
    public a r(Drawable drawable) {
        return (AppRequestBuilder) super.r(drawable);
    }

    @Override
    public a s(e.c.a.f_2 priority) {
        return (AppRequestBuilder) super.s(priority);
    }

    @Override
    public a u(e.c.a.o.n option, Object value) {
        return (AppRequestBuilder) super.u(option, value);
    }

    @Override
    public a v(e.c.a.o.m key) {
        return (AppRequestBuilder) super.v(key);
    }

    @Override
    public a w(boolean enabled) {
        return (AppRequestBuilder) super.w(enabled);
    }

    @Override
    public a x(e.c.a.o.s transformation) {
        // x routes through y with true rather than super.x.
        return (AppRequestBuilder) y(transformation, true);
    }

}
