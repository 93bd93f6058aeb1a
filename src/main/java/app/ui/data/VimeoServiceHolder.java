package app.ui.data;

import android.content.Context;

import com.chopracenter.meditationexperience.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;

/**
 * Made once (VideoPlayerFragment): configures the shared VimeoClient for the server of the video
 * records (base_url). Also keeps the factory that video media is read through.
 */
public class VimeoServiceHolder {

    public static volatile VimeoServiceHolder instance;

    public static DataSource.Factory dataSourceFactory;

    public VimeoServiceHolder(Context context) {
        Configuration.Builder builder = new Configuration.Builder(context.getString(R.string.vimeo_access_token));
        builder.setBaseUrl(context.getString(R.string.base_url));
        builder.setCacheDirectory(context.getCacheDir());
        VimeoClient.initialize(builder.build());
    }
}
