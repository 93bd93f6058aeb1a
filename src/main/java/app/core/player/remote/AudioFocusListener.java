/*
 * Forwards each focus change, unchanged, to target. audioManager is looked up once from the
 * context at construction and is not used in this file.
 */
package app.core.player.remote;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the AudioManager and passes audio focus changes on to the player.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener target;

    public AudioFocusListener(Context context, AudioManager.OnAudioFocusChangeListener target) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.target = target;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // target must be set; a null target throws NullPointerException here.
        target.onAudioFocusChange(focusChange);
    }
}
