// Stand-in for ExoPlayer's SimpleExoPlayer (not served): a player that decodes and renders nothing. It loads the media
// off the calling thread and reports the states a player goes through (buffering, ready, ended) to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events come on the looper of the thread that made the player. Ready comes once the media has
 * been read; while ready and set to play, the media's duration runs down to ended (media whose
 * duration only decoding would tell stay ready).
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Util.getLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> update(getPlayWhenReady(), STATE_ENDED);
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** Counts prepares and releases, so a load that ends after a newer one is dropped. */
    private int generation;
    private long durationMs = -1;
    private long positionMs;
    private long playingSinceMs;

    SimpleExoPlayer(Context context) {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        int current = ++generation;
        durationMs = -1;
        positionMs = 0;
        update(playWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            try {
                long duration = mediaSource.load();
                handler.post(() -> {
                    if (current == generation) {
                        durationMs = duration;
                        update(playWhenReady, STATE_READY);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (current == generation) {
                        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                        update(playWhenReady, STATE_IDLE);
                    }
                });
            }
        }, "SimpleExoPlayer:Load").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void release() {
        generation++;
        handler.removeCallbacks(end);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void update(boolean playWhenReady, int playbackState) {
        if (this.playbackState == STATE_READY && this.playWhenReady) {
            positionMs += SystemClock.uptimeMillis() - playingSinceMs;
        }
        handler.removeCallbacks(end);
        boolean changed = playWhenReady != this.playWhenReady || playbackState != this.playbackState;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        if (playbackState == STATE_READY && playWhenReady) {
            playingSinceMs = SystemClock.uptimeMillis();
            if (durationMs >= 0) {
                handler.postDelayed(end, Math.max(0, durationMs - positionMs));
            }
        }
        if (changed) {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
