package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vimeo.networking.VimeoService;

import d.b.a.c.a;

import app.core.AppNotifier;
import app.ui.data.VimeoRequest;
import app.ui.data.VimeoServiceHolder;
import app.network.HttpClientProvider;
import e.g.a.a.b0;
import e.g.a.a.e1.c0;
import e.g.a.a.e1.s;
import e.g.a.a.i1.k;
import e.g.a.a.i1.p;
import e.g.a.a.i1.r;
import e.g.a.a.j0;
import e.g.a.a.j1.a0;
import e.g.a.a.k0;
import e.g.a.a.m0;
import e.g.a.a.n0;
import e.g.a.a.t0;
import e.g.a.a.u;
import e.g.a.a.u0;
import e.g.a.a.w;
import e.g.a.a.x;
import e.g.a.a.z;
import e.i.a.h;
import e.i.a.i;
import app.model.h0;
import app.model.i0;
import app.model.l0;
import e.i.a.l.p0.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Credentials;

/**
 * Loads one video record by id, then builds and drives a single player that stays alive across
 * reloads and is released only in onDestroyView.
 */
public class VideoPlayerFragment extends NamedFragment {

  public int videoId = -1;
  public h0 video = null;

  public PlayerView playerView;
  public ProgressBar progressBar;
  public volatile boolean keepScreenOn = false;

  public t0 player = null;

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
    // With a video already set, the network fetch is skipped and the player is prepared at once
    // from the stored record.
    if (video == null) {
      Bundle bundle = getArguments();
      assert bundle != null;
      videoId = bundle.getInt("KEY_VIDEO_ID");
      bundle.getInt("KEY_TRACK_ID");

      Context context = requireContext();
      // Double-checked creation, so callers racing here share one holder.
      if (VimeoServiceHolder.instance == null) {
        synchronized (VimeoServiceHolder.class) {
          if (VimeoServiceHolder.instance == null) {
            VimeoServiceHolder.instance = new VimeoServiceHolder(context);
          }
        }
      }
      VimeoServiceHolder holder = VimeoServiceHolder.instance;
      a<h0, Void> callback = this::onVideoLoaded;
      String uri = "/me/videos/" + videoId;
      i client = i.g;
      if (client == null) {
        throw new AssertionError("Instance must be configured before use");
      }
      VimeoRequest request = new VimeoRequest(holder, h0.class, callback);
      // FORCE_NETWORK is not cache-only, so the rebuild below is skipped and its own header is
      // sent unchanged.
      CacheControl cacheControl = CacheControl.FORCE_NETWORK;
      if (uri.isEmpty()) {
        request.a(new b("Uri cannot be empty!"));
      } else {
        if (cacheControl != null) {
          // Cache-only requests are rebuilt so that stale responses are never accepted
          if (cacheControl.onlyIfCached()) {
            CacheControl.Builder builder = new CacheControl.Builder();
            if (cacheControl.maxAgeSeconds() > -1) {
              builder.maxAge(cacheControl.maxAgeSeconds(), TimeUnit.SECONDS);
            }
            if (cacheControl.maxStaleSeconds() > -1) {
              builder.maxStale(cacheControl.maxStaleSeconds(), TimeUnit.SECONDS);
            }
            if (cacheControl.minFreshSeconds() > -1) {
              builder.minFresh(cacheControl.minFreshSeconds(), TimeUnit.SECONDS);
            }
            if (cacheControl.noCache()) {
              builder.noCache();
            }
            if (cacheControl.noStore()) {
              builder.noStore();
            }
            if (cacheControl.noTransform()) {
              builder.noTransform();
            }
            if (cacheControl.onlyIfCached()) {
              builder.onlyIfCached();
            }
            // A cache-only policy with no max age of its own takes the configured default, in
            // seconds.
            if (cacheControl.maxAgeSeconds() == -1) {
              builder.maxAge(client.a_4.n, TimeUnit.SECONDS);
            }
            builder.maxStale(0, TimeUnit.SECONDS);
            cacheControl = builder.build();
          }
        } else {
          cacheControl = new CacheControl.Builder().maxAge(client.a_4.n, TimeUnit.SECONDS).build();
        }
        String cacheHeader = cacheControl.toString();
        HashMap<String, String> queryParams = new HashMap<>();
        VimeoService service = client.b;
        l0 account = client.f;
        String authorization;
        // A bearer token is sent only when the account holds a non-empty one; otherwise basic
        // credentials come from the configuration.
        if (account != null && account.b != null && !account.b.isEmpty()) {
          authorization = "Bearer " + client.f.b;
        } else {
          e.i.a.b configuration = client.a_4;
          authorization = Credentials.basic(configuration.b, configuration.c);
        }
        service.GET(authorization, uri, queryParams, cacheHeader).enqueue(new h(client, request));
      }
    } else {
      if (!preparePlayer(video)) {
        AppNotifier.showToast(R.string.video_load_failed);
      }
    }

    // Runs on both paths, before the video has necessarily loaded, and needs MainActivity.instance
    // to be set.
    MainActivity activity = MainActivity.instance;
    activity.stopPlayer();
    activity.removePlayingRow();
    activity.setToolbarVisible(false);
    activity.updateMenuVisibility(this);
  }

  @Override
  public void onDestroyView() {
    if (player != null) {
      player.O();
      player.n.a(true);
      z exoPlayer = player.c;
      Log.i("ExoPlayerImpl", "Release " + Integer.toHexString(System.identityHashCode(exoPlayer))
          + " [" + "ExoPlayerLib/2.10.5" + "] [" + a0.e_4 + "] [" + b0.b() + "]");
      e.g.a.a.a0 internalPlayer = exoPlayer.f;
      synchronized (internalPlayer) {
        if (!internalPlayer.x) {
          internalPlayer.h.c(7);
          // An interrupt does not end the wait; it is recorded and re-raised afterwards so callers
          // still see it.
          boolean interrupted = false;
          // wait until the playback thread has released the player
          while (!internalPlayer.x) {
            try {
              internalPlayer.wait();
            } catch (InterruptedException ignored) {
              interrupted = true;
            }
          }
          if (interrupted) {
            Thread.currentThread().interrupt();
          }
        }
      }
      exoPlayer.e_4.removeCallbacksAndMessages(null);
      exoPlayer.t = exoPlayer.H(false, false, 1);
      player.I();
      Surface surface = player.q;
      if (surface != null) {
        // The surface is released only when r_2 is set, but the reference is cleared either way.
        if (player.r_2) {
          surface.release();
        }
        player.q = null;
      }
      s mediaSource = player.A;
      if (mediaSource != null) {
        mediaSource.f(player.m);
        player.A = null;
      }
      if (player.G) {
        throw null;
      }
      player.l.b(player.m);
      player.B = Collections.emptyList();
      // Clearing the player and keepScreenOn lets the next setupContent build a fresh player.
      player = null;
      keepScreenOn = false;
    }

    // Views are dropped so this fragment keeps no reference to a destroyed view.
    playerView = null;
    progressBar = null;
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    if (player != null) {
      player.f(false);
    }
    // The view's surface gets pause and resume calls paired with the fragment lifecycle when it is
    // of this type.
    if (playerView != null && playerView.d_4 instanceof e.g.a.a.h1.q.h) {
      ((e.g.a.a.h1.q.h) playerView.d_4).onPause();
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (playerView != null && playerView.d_4 instanceof e.g.a.a.h1.q.h) {
      ((e.g.a.a.h1.q.h) playerView.d_4).onResume();
    }
    if (player != null) {
      player.f(true);
    }
  }

  /**
   * Re-prepares only for a different result, or for the same one when the screen is not being kept
   * on, as after an error or the end; a repeat during playback is ignored, as is null.
   */
  public Void onVideoLoaded(h0 result) {
    if (result != null && (!result.equals(video) || !keepScreenOn) ) {
      video = result;

      if (!preparePlayer(video)) {
        AppNotifier.showToast(R.string.video_load_failed);
      }
    }

    return null;
  }

  /**
   * Returns false when the fragment is detached or the video has no file. HLS wins over
   * everything, then SD, then the first file; among equals the last match wins. Example: [HD, SD,
   * HLS] gives HLS, [HD, SD] gives SD, [HD] gives HD.
   */
  public final boolean preparePlayer(h0 video) {
    Context context = getContext();
    if (context == null) {
      return false;
    }

    i0 video2 = null;
    i0 hls = null;

    if (!video.g.isEmpty()) {
      video2 = video.g.get(0);
    }

    for (i0 f : video.g) {
      if (f.h == i0.b.HLS) {
        hls = f;
      } else if (f.h == i0.b.SD) {
        video2 = f;
      }
    }

    boolean isHls = (hls != null);
    if (isHls) {
      video2 = hls;
    }

    if (video2 == null) {
      return false;
    }

    final Uri videoUri = Uri.parse(video2.d);

    // Created once and kept in a static field, so later videos reuse the same factory.
    if (VimeoServiceHolder.dataSourceFactory == null) {
      String userAgent = a0.H(context, context.getPackageName());
      e.g.a.a.z0.a.b exoDataSourceFactory = new e.g.a.a.z0.a.b(HttpClientProvider.getClient(context), userAgent);
      VimeoServiceHolder.dataSourceFactory = new r(context, exoDataSourceFactory);
    }

    k.a _dataSourceFactory = VimeoServiceHolder.dataSourceFactory;

    s mediaSource;
    if (isHls) {
      mediaSource = (new HlsMediaSource.Factory(_dataSourceFactory)).createMediaSource(videoUri);
    } else {
      e.g.a.a.a1.h extractorsFactory = () -> new e.g.a.a.a1.f_2[] {new e.g.a.a.a1.q.g_2()};
      mediaSource =  (new e.g.a.a.e1.v(videoUri, _dataSourceFactory, extractorsFactory, new e.g.a.a.i1.s(), null,1048576, null));
    }

    // The player and its listener are made only once; later calls only swap the media source, so
    // no second listener is added.
    if (player == null) {
      e.g.a.a.g1.d_2 _trackSelector = new e.g.a.a.g1.d_2(new e.g.a.a.g1.b.d_2());
      w renderersFactory = new w(context);
      u loadControl = new u();
      Looper looper = a0.z();
      e.g.a.a.v0.a.a_2 analyticsCollector = new e.g.a.a.v0.a.a_2();
      e.g.a.a.i1.f_2 bandwidthMeter;
      // shared bandwidth meter, created once
      synchronized (d.w.z.class) {
        if (d.w.z.h == null) {
          p.a builder = new p.a(context);
          d.w.z.h = new p(builder.a, builder.b, builder.c, builder.d, builder.e_4);
        }
        bandwidthMeter = d.w.z.h;
      }

      player = new t0(context, renderersFactory, _trackSelector, loadControl, null, bandwidthMeter, analyticsCollector, looper);

      n0.a onPlayerStateChangedListener = new n0.a() {
        @Override public void c() {
          m0.g(this);
        }
        @Override public void t(c0 trackGroups, e.g.a.a.g1.k trackSelections) {
          m0.j(this, trackGroups, trackSelections);
        }
        @Override public void g(int state) {
          m0.e(this, state);
        }
        @Override public void f(boolean isLoading) {
          m0.a(this, isLoading);
        }
        @Override public void l(int mode) {
          m0.f(this, mode);
        }
        @Override public void w(boolean enabled) {
          m0.h(this, enabled);
        }
        @Override public void y(k0 playbackParams) {
          m0.b(this, playbackParams);
        }

        // Clearing keepScreenOn lets a later onVideoLoaded for the same video prepare it again.
        @Override public void m(x error) {
          error.getMessage();
          keepScreenOn = false;
        }

        @Override public void e(boolean playWhenReady, int state) {
          boolean _keepScreenOn;
          switch (state) {
            case 2: // buffering
              if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
              }
              break;
            case 3: // ready
              if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
              }
              // The field mirrors the view flag so onVideoLoaded can tell whether playback is
              // keeping the screen on.
              _keepScreenOn = player.l();
              keepScreenOn = _keepScreenOn;
              if (playerView != null) {
                playerView.setKeepScreenOn(_keepScreenOn);
              }
              break;
            // No break: ended clears the field, then shares idle's view update.
            case 4: // ended
              keepScreenOn = false;
            case 1: // idle
              if (playerView != null) {
                playerView.setKeepScreenOn(false);
              }
              break;
            default:
              break;
          }
        }

        @Override
        public void k(u0 timeline, Object manifest, int reason) {
          m0.i(this, timeline, manifest, reason);
        }
      };
      player.O();
      player.c.h.addIfAbsent(new e.g.a.a.p.a(onPlayerStateChangedListener));
    }

    player.O();

    // Any earlier media source is detached and its tracked items removed before the new one is
    // attached.
    if (player.A != null) {
      player.A.f(player.m);
      e.g.a.a.v0.a aBlankItem = player.m;
      if (aBlankItem == null) throw null;
      for (e.g.a.a.v0.a.b item : new ArrayList<>(aBlankItem.e_4.a)) {
        aBlankItem.O(item.c, item.a);
      }
    }

    player.A = mediaSource;
    mediaSource.e(player.d, player.m);
    e.g.a.a.w0.k kVar = player.n;
    boolean l = player.l();

    if (kVar == null) throw null;
    int audioFocusState = -1;
    if (l) {
      int focusGain = kVar.d;
      if (focusGain != 0) {
        kVar.a(true);
      }
      audioFocusState = 1;
    }
    player.N(player.l(), audioFocusState);
    z exoPlayer = player.c;
    // Prepares with playWhenReady on and state 2, the buffering code the listener shows the
    // progress bar for.
    boolean playWhenReady = true;
    int playbackState = 2;
    exoPlayer.s = null;
    j0 ip = exoPlayer.H(playWhenReady, playWhenReady, playbackState);
    exoPlayer.p = true;
    exoPlayer.o++;
    exoPlayer.f.h.a.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
    exoPlayer.V(ip, false, 4, 1, false);

    // Playback starts at once; the view is attached only if it still exists.
    player.f(true);
    if (playerView != null) {
      playerView.setPlayer(player);
    }
    return true;
  }

}
