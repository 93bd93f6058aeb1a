package app.core;

import android.content.Context;

import e.c.a.c_2;
import e.c.a.i;
import e.c.a.j;
import e.c.a.p.h;
import e.c.a.s.g_2;

public class AppRequestManager extends j {
    public AppRequestManager(c_2 glide,
                             h lifecycle,
                             e.c.a.p.m treeNode,
                             Context context) {
        super(glide,
                lifecycle,
                treeNode,
                context);
    }

    @Override
    public i f(Class resourceClass) {
        // The casts in the methods below succeed only when their builder came from this f.
        return new AppRequestBuilder(b, this, resourceClass, c);
    }

    @Override
    public i m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public i n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public i p(Integer resourceId) {
        return (AppRequestBuilder) n().J(resourceId);
    }

    @Override
    public i q(Object model) {
        // Sets G and J directly, the same way AppRequestBuilder.K does.
        i builder = n();
        AppRequestBuilder requestBuilder = (AppRequestBuilder) builder;
        requestBuilder.G = model;
        requestBuilder.J = true;
        return (AppRequestBuilder) builder;
    }

    @Override
    public i r(String string) {
        return (AppRequestBuilder) n().L(string);
    }


    @Override
    public void u(g_2 requestOptions) {
        // Options of any other class are wrapped by b into a new AppRequestOptions, so super.u
        // always receives an AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.u(requestOptions);
        } else {
            super.u(new AppRequestOptions().b(requestOptions));
        }
    }

}
