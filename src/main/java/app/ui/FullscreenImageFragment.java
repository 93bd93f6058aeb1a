/*
 * Shows one image, whose path comes from the "KEY_PATH" argument, in a zoomable PhotoView.
 * setupContent starts a Glide request without a view target. Its listener posts the loaded
 * drawable to the PhotoView and hides the progress bar, or shows an error toast if the load fails.
 * onDestroyView clears the view fields, so a result that arrives later finds nulls and is dropped.
 * While the fragment is started, the MainActivity toolbar is hidden; onStop shows it again.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.github.chrisbanes.photoview.PhotoView;

import app.core.AppNotifier;

import app.core.MediaUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class FullscreenImageFragment extends NamedFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fullscreen_image;
    }

    public PhotoView photoView;
    public ProgressBar loadingBar;
    public ImageView closeButton;

    public String imagePath;

    @Override
    public void initViews(View content) {
        photoView = content.findViewById(R.id.fragment_fullscreen_image_photo_view);
        loadingBar = content.findViewById(R.id.fragment_fullscreen_image_progress);
        closeButton = content.findViewById(R.id.fragment_fullscreen_image_close);
    }

    @Override
    public void setupListeners(View content) {
        if(closeButton != null) {
            // The close icon acts like a back press, which leaves this fragment the same way the
            // system back button does.
            closeButton.setOnClickListener(v -> requireActivity().onBackPressed());
        }
    }

    @Override
    public void setupContent(View content) {
        // With no arguments imagePath keeps its earlier value. A null or empty path starts no
        // request, so the listener never runs.
        if (getArguments() != null) {
            imagePath = getArguments().getString("KEY_PATH");
        }

        Context context = requireContext();
        String path = imagePath;

        final RequestListener listener = new RequestListener() {
            @Override
            public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                final Drawable drawable = ((Drawable) resource);

                // Returning true tells Glide the listener has handled the resource. Returning
                // false, when the view is already gone, lets Glide go on with its default
                // handling.
                if( photoView != null) {
                    photoView.post(() -> {
                        // The check is repeated inside the posted task because onDestroyView can
                        // clear the fields between the post and the run.
                        if(photoView != null && loadingBar != null) {
                            photoView.setImageDrawable(drawable);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exceptionLoad, Object model, Target target, boolean isFirstResource) {
                // The toast and the hiding of the progress bar happen only while the view still
                // exists.
                if(loadingBar != null) {
                    AppNotifier.showToast(R.string.alert_error);
                    loadingBar.setVisibility(View.GONE);
                }
                return false;
            }
        };

        if( path != null && !path.isEmpty()) {
            // The request carries the headers supplied by MediaUtils.getMediaHeaders.
            GlideUrl url = new GlideUrl(path, MediaUtils::getMediaHeaders);

            RequestBuilder request = Glide.with(context).asDrawable().load(url).apply(new RequestOptions().downsample(DownsampleStrategy.CENTER_INSIDE)).addListener(listener);
            // Load at original size without a view target; the listener shows the result
            request.submit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields is what the listener's null checks rely on to skip updates once
        // the view is gone.
        photoView = null;
        loadingBar = null;
        closeButton = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.instance.setToolbarVisible(false);
    }

    @Override
    public void onStop() {
        MainActivity.instance.setToolbarVisible(true);
        super.onStop();
    }
}
