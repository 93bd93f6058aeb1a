/*
 * Configures Glide for the app: the disk cache sits in the app's internal cache directory, Glide
 * logs only warnings and above, and URL loading goes through OkHttp.
 */
package com.bratelor.common.helper;

import android.content.Context;
import android.util.Log;

import app.network.HttpClientProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * 60 * 1024 * 1024 = 62,914,560 goes to the disk cache. The registry entry maps to InputStream using
 * HttpClientProvider's client.
 */
public class CustomGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 60 * 1024 * 1024));
        builder.setLogLevel(Log.WARN);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace, unlike append, removes Glide's default loaders for this model and data pair, so
        // every GlideUrl fetch uses the shared client's settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientProvider.getClient(context)));
    }
}
