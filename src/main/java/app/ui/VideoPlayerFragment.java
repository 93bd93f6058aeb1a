/*
 * Shows one video full screen. It fetches the video record by id and plays it with ExoPlayer. On
 * first display, setupContent sends a network request whose reply comes back through
 * onVideoLoaded. A later view recreation reuses the stored record directly. preparePlayer picks a
 * file, builds a media source, and creates a player once, with a listener that keeps the volatile
 * keepScreenOn flag and the view's screen-on setting in line with the playback state. The
 * lifecycle methods pause and resume playback, and onDestroyView releases the player.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;

import androidx.arch.core.util.Function;

import app.core.AppNotifier;
import app.ui.data.VimeoRequest;
import app.ui.data.VimeoServiceHolder;
import app.network.HttpClientProvider;

import okhttp3.CacheControl;

public class VideoPlayerFragment extends NamedFragment {

  /**
   * Stays -1 until it is read from the arguments on first setup.
   */
  public int videoId = -1;
  /**
   * Stays null until the first response arrives. It survives view recreation, so setupContent can
   * prepare it again without a new fetch.
   */
  public Video video = null;

  public PlayerView playerView;
  public ProgressBar progressBar;
  /**
   * Written by the player listener and read in onVideoLoaded. It is true only while the player is
   * ready with playWhenReady set.
   */
  public volatile boolean keepScreenOn = false;

  /**
   * Created lazily in preparePlayer and released and nulled in onDestroyView, so each view gets a
   * fresh instance and listener.
   */
  public SimpleExoPlayer player = null;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_video;
  }

  @Override
  public int getTitleId() {
    return R.string.app_name;
  }

  @Override
  public void initViews(View view) {
    playerView = view.findViewById(R.id.fragment_video_player);
    progressBar = view.findViewById(R.id.fragment_video_progress);
  }

  @Override
  public void setupContent(View view) {
    if (video == null) {
      Bundle bundle = getArguments();
      assert bundle != null;
      // Bundle.getInt returns 0 when the key is absent.
      videoId = bundle.getInt("KEY_VIDEO_ID");

      Context context = requireContext();
      // Double-checked creation, so concurrent callers share a single holder.
      if (VimeoServiceHolder.instance == null) {
        synchronized (VimeoServiceHolder.class) {
          if (VimeoServiceHolder.instance == null) {
            VimeoServiceHolder.instance = new VimeoServiceHolder(context);
          }
        }
      }
      VimeoServiceHolder holder = VimeoServiceHolder.instance;
      Function<Video, Void> callback = this::onVideoLoaded;
      // For example, videoId 42 requests "/me/videos/42".
      String uri = "/me/videos/" + videoId;
      VimeoClient client = VimeoClient.getInstance();
      VimeoRequest request = new VimeoRequest(holder, Video.class, callback);
      // FORCE_NETWORK skips the HTTP cache. The reply reaches onVideoLoaded through the request's
      // callback.
      client.fetchContent(uri, CacheControl.FORCE_NETWORK, request);
    } else {
      if (!preparePlayer(video)) {
        AppNotifier.showToast(R.string.video_load_failed);
      }
    }

    // Runs on both branches: the activity's own audio playback stops before the video takes the
    // screen.
    MainActivity activity = MainActivity.instance;
    activity.stopPlayer();
    activity.removePlayingRow();
    activity.setToolbarVisible(false);
    activity.updateMenuVisibility(this);
  }

  @Override
  public void onDestroyView() {
    // Resetting keepScreenOn lets a later response for the same video prepare the player again.
    if (player != null) {
      player.release();
      player = null;
      keepScreenOn = false;
    }

    // The listener checks these fields for null, so clearing them stops callbacks from touching
    // destroyed views.
    playerView = null;
    progressBar = null;
    // The toolbar hidden in setupContent comes back with the screen that shows next.
    MainActivity.instance.setToolbarVisible(true);
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
    // The view gets pause and resume calls paired with the fragment lifecycle.
    if (playerView != null) {
      playerView.onPause();
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (playerView != null) {
      playerView.onResume();
    }
    // Resumes playback whenever a player exists.
    if (player != null) {
      player.setPlayWhenReady(true);
    }
  }

  /**
   * Re-prepares only for a different result, or for the same one when the screen is not being kept
   * on, as after an error or the end; a repeat during playback is ignored, as is null. Without a
   * view (the screen is on the back stack) the record is only kept, and setupContent prepares it
   * when the view comes back.
   */
  public Void onVideoLoaded(Video result) {
    if (result != null && (!result.equals(video) || !keepScreenOn) ) {
      video = result;

      if (playerView != null && !preparePlayer(video)) {
        AppNotifier.showToast(R.string.video_load_failed);
      }
    }

    // Function<Video, Void> needs a return value, so the method returns null.
    return null;
  }

  /**
   * Returns false when there is no context or when no file can be chosen. Otherwise it starts
   * playback and returns true.
   */
  public final boolean preparePlayer(Video video) {
    Context context = getContext();
    if (context == null) {
      return false;
    }

    VideoFile videoFile = null;
    VideoFile hls = null;

    // Guards get(0), so an empty list leaves videoFile null and ends at the check below.
    if (!video.files.isEmpty()) {
      videoFile = video.files.get(0);
    }

    // An SD file replaces the default, and any HLS file wins over both. For example, [HD, SD, HLS]
    // gives HLS, [HD, SD] gives SD and [HD] gives HD. When several files share a quality, the last
    // one wins.
    for (VideoFile f : video.files) {
      if (f.quality == VideoFile.VideoQuality.HLS) {
        hls = f;
      } else if (f.quality == VideoFile.VideoQuality.SD) {
        videoFile = f;
      }
    }

    boolean isHls = (hls != null);
    if (isHls) {
      videoFile = hls;
    }

    if (videoFile == null) {
      return false;
    }

    final Uri videoUri = Uri.parse(videoFile.link);

    // Built once and kept in a static field, so every prepare reuses the same OkHttp-backed
    // factory.
    if (VimeoServiceHolder.dataSourceFactory == null) {
      String userAgent = Util.getUserAgent(context, context.getPackageName());
      OkHttpDataSourceFactory exoDataSourceFactory = new OkHttpDataSourceFactory(HttpClientProvider.getClient(context), userAgent);
      VimeoServiceHolder.dataSourceFactory = new DefaultDataSourceFactory(context, exoDataSourceFactory);
    }

    DataSource.Factory dataSourceFactory = VimeoServiceHolder.dataSourceFactory;

    MediaSource mediaSource;
    if (isHls) {
      mediaSource = (new HlsMediaSource.Factory(dataSourceFactory)).createMediaSource(videoUri);
    } else {
      // Restricts progressive playback to MP4 extraction.
      ExtractorsFactory extractorsFactory = () -> new Extractor[] {new Mp4Extractor()};
      mediaSource =  (new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(videoUri));
    }

    // The listener is added only when the player is created, so repeated prepares never stack
    // listeners.
    if (player == null) {
      player = ExoPlayerFactory.newSimpleInstance(context);

      Player.EventListener onPlayerStateChangedListener = new Player.EventListener() {
        @Override public void onPlayerError(ExoPlaybackException error) {
          AppNotifier.showToast(R.string.video_load_failed);
          keepScreenOn = false;
        }

        @Override public void onPlayerStateChanged(boolean playWhenReady, int state) {
          boolean screenOn;
          switch (state) {
            case Player.STATE_BUFFERING:
              if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
              }
              break;
            case Player.STATE_READY:
              if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
              }
              // Screen-on follows playWhenReady, so a ready but paused player lets the screen
              // sleep.
              screenOn = player.getPlayWhenReady();
              keepScreenOn = screenOn;
              if (playerView != null) {
                playerView.setKeepScreenOn(screenOn);
              }
              break;
            case Player.STATE_ENDED:
              // Falls through to IDLE, so ENDED also clears the view's screen-on setting.
              keepScreenOn = false;
            case Player.STATE_IDLE:
              if (playerView != null) {
                playerView.setKeepScreenOn(false);
              }
              break;
            default:
              break;
          }
        }
      };
      player.addListener(onPlayerStateChangedListener);
    }

    // Any earlier media source is replaced by the new one, which starts from its beginning.
    player.prepare(mediaSource);

    // Starts playback as soon as the media is ready.
    player.setPlayWhenReady(true);
    if (playerView != null) {
      playerView.setPlayer(player);
    }
    return true;
  }

}
