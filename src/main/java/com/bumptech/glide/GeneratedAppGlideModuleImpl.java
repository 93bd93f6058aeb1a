package com.bumptech.glide;

import android.content.Context;

import com.bratelor.common.helper.CustomGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import app.core.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor writes for the app's module: Glide finds it by this name
 * when it starts, applies CustomGlideModule and hands out AppRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CustomGlideModule appGlideModule = new CustomGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return AppRequestManager::new;
    }
}
