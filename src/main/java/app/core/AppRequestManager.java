/*
 * A Glide RequestManager whose builders are AppRequestBuilders. as creates them directly, asBitmap
 * and asDrawable get theirs from super, which goes through as, and the load overloads start from
 * asDrawable. setRequestOptions keeps the stored default options typed as AppRequestOptions.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide,
                             Lifecycle lifecycle,
                             RequestManagerTreeNode treeNode,
                             Context context) {
        super(glide,
                lifecycle,
                treeNode,
                context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // The casts in the methods below succeed only when their builder came from this as.
        return new AppRequestBuilder(glide, this, resourceClass, context);
    }

    /**
     * The cast needs super.asBitmap to build its builder through the overridden as.
     */
    @Override
    public RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    /**
     * Each load overload starts a Drawable request and applies the model to it; the outer cast
     * holds because AppRequestBuilder.load returns its own type.
     */
    @Override
    public RequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) asDrawable().load(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) asDrawable().load(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder) asDrawable().load(string);
    }


    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options of any other class are wrapped by apply into a new AppRequestOptions, so
        // super.setRequestOptions always receives an AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

}
