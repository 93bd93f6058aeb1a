package com.bratelor.common.helper;

import android.content.Context;

import app.network.HttpClientProvider;

import e.c.a.c_2;
import e.c.a.d_2;
import e.c.a.h;
import e.c.a.o.u.d0.g_2;
import e.c.a.q.a;

import java.io.InputStream;

/**
 * 60 * 1024 * 1024 = 62,914,560 goes to g_2. The registry entry maps to InputStream using
 * HttpClientProvider's client.
 */
public class CustomGlideModule extends a {

    @Override
    public void a(Context context, d_2 builder) {
        builder.h = new g_2(context, 60 * 1024 * 1024);
        builder.k = 5;
    }

    @Override
    public void b(Context context, c_2 glide, h registry) {
        glide.e_4.i(e.c.a.o.v.g_2.class, InputStream.class, new e.c.a.n.a.c_2.a(HttpClientProvider.getClient(context)));
    }
}
