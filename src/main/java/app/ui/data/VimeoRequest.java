package app.ui.data;

import androidx.arch.core.util.Function;

import com.chopracenter.meditationexperience.R;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.error.VimeoError;

import app.core.AppNotifier;

/**
 * A video record fetch through the holder's client: the Video goes to the callback
 * (VideoPlayerFragment.onVideoLoaded); a failure toasts video_load_failed.
 */
public class VimeoRequest extends ModelCallback<Video> {

    public final VimeoServiceHolder holder;
    public final Function<Video, Void> callback;

    public VimeoRequest(VimeoServiceHolder holder, Class<Video> objectType, Function<Video, Void> callback) {
        super(objectType);
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void success(Video video) {
        callback.apply(video);
    }

    @Override
    public void failure(VimeoError error) {
        AppNotifier.showToast(R.string.video_load_failed);
    }
}
