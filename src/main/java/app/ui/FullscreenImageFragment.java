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

import d.w.z;

import e.c.a.c_2;
import e.c.a.i;
import e.c.a.o.a;
import e.c.a.o.u.r;
import e.c.a.o.w.c.l;
import e.c.a.s.j.h;

/**
 * Shows the image at "KEY_PATH" full screen and zoomable. A spinner stays visible until the image
 * loads.
 */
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
        // findViewById returns null when the layout lacks the view, so the listener is attached
        // only if the button exists.
        if(closeButton != null) {
            closeButton.setOnClickListener(v -> requireActivity().onBackPressed());
        }
    }

    @Override
    public void setupContent(View content) {
        if (getArguments() != null) {
            imagePath = getArguments().getString("KEY_PATH");
        }

        Context context = requireContext();
        String path = imagePath;

        // Load callbacks can arrive after onDestroyView has cleared the views, so each one checks
        // them before use.
        final e.c.a.s.f_2 listener = new e.c.a.s.f_2() {
            @Override
            public boolean f(final Object resource, Object model, h target, a dataSource, boolean isFirstResource) {
                final Drawable drawable = ((Drawable) resource);

                if( photoView != null) {
                    // Posted so the drawable is set on the view's thread, where the views are
                    // checked again.
                    photoView.post(() -> {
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
            public boolean m(r exceptionLoad, Object model, h target, boolean isFirstResource) {
                if(loadingBar != null) {
                    AppNotifier.showToast(R.string.alert_error);
                    loadingBar.setVisibility(View.GONE);
                }
                return false;
            }
        };

        // With a missing or empty path nothing is loaded, and the spinner stays visible.
        if( path != null && !path.isEmpty()) {
            e.c.a.o.v.g_2 url = new e.c.a.o.v.g_2(path, z::z0);

            i request = c_2.d(context).n().K(url).D_2(new e.c.a.s.g_2().h(l.d)).C(listener);
            // Load at original size without a view target; the listener shows the result
            e.c.a.s.e_2 target = new e.c.a.s.e_2<>(Integer.MIN_VALUE, Integer.MIN_VALUE);
            request.G(target, target, request, e.c.a.u.e_2.b);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late load callbacks see null and skip their view updates.
        photoView = null;
        loadingBar = null;
        closeButton = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar is hidden while this fragment is started and restored in onStop.
        MainActivity.instance.setToolbarVisible(false);
    }

    @Override
    public void onStop() {
        MainActivity.instance.setToolbarVisible(true);
        super.onStop();
    }
}
