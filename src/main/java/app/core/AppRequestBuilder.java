/*
 * Narrows the return type of Glide's RequestBuilder chain calls to AppRequestBuilder, so options
 * set partway through a chain keep the subclass. Each override except addListener passes its
 * arguments to the same RequestBuilder method and casts what comes back. The cast holds because
 * Glide's builder methods return the builder itself or a clone of it, and a clone made through
 * Object.clone keeps the runtime class. AppRequestManager.as creates these builders, and the
 * manager's other builder and load methods rely on getting this type back.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Builder created by AppRequestManager.as. Its overrides cast super's results so chains keep this
 * type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Passes all four arguments to RequestBuilder unchanged; AppRequestManager.as supplies itself
     * as requestManager together with the requested resource class.
     */
    public AppRequestBuilder(Glide glide,
                             RequestManager requestManager,
                             Class<TranscodeType> transcodeClass,
                             Context context) {
        super(glide,
                requestManager,
                transcodeClass,
                context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }

    /**
     * Returns this rather than the value super.addListener gives back, so the chain continues on
     * this same builder object.
     */
    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener requestListener) {
        super.addListener(requestListener);
        return this;
    }

    /**
     * The cast depends on this builder, not on the options argument: options of any class are
     * merged in, and the builder is what comes back.
     */
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> apply(
            BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener requestListener) {
        // The listeners set before are dropped, whereas addListener keeps them.
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * AppRequestManager.load(Integer) reaches this through asDrawable, and its own cast relies on
     * the AppRequestBuilder returned here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    // stores the model and marks it as set
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Same path as the Integer overload, used by AppRequestManager.load(String).
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(String model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * The copy passes the cast because cloning through Object.clone keeps the runtime class
     * AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Width and height are pixel sizes used in place of the target's measured size.
     */
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Takes a raw Option and an Object value, so the compiler does not check that the value's type
     * fits the option.
     */
    @Override
    public AppRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(enabled);
    }

    /**
     * The Transformation is raw, so no compile-time check ties it to the resource type being
     * loaded.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

}
