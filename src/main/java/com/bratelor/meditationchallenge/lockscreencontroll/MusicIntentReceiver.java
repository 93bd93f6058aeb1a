/*
 * Turns system audio and media-button broadcasts and the app's own notification broadcasts into
 * playback commands. A noisy-audio broadcast pauses playback; media key presses and notification
 * buttons go through handleMediaKey, which maps a key code to an intent extra and hands it to
 * MainActivity, either directly to its live instance or by starting it. A notification close
 * action saves the library, stops the player or music service, clears the download queue and the
 * shared MessengerClient, and resets the playlist builder. State is shared through static
 * singletons such as MainActivity.instance and PlayerHostFragment.sInstance.
 */
package com.bratelor.meditationchallenge.lockscreencontroll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.MusicService;

import app.media.MessengerClient;
import app.media.NetworkUtil;
import app.core.TrackDownloader;
import app.ui.PlayerHostFragment;
import app.challenges.playback.PlaylistBuilder;

public class MusicIntentReceiver extends BroadcastReceiver {

    /**
     * Remembers the last notification action so a repeat can be dropped. Static, because each
     * delivery may reach another receiver object.
     */
    public static int lastNotificationId = -1;
    /**
     * Whether the last notification intent had no explicit component; null until the first
     * notification broadcast is handled.
     */
    public static Boolean lastNotificationFlag = null;

    public final void handleMediaKey(int keyCode, Context context) {
        // Headset hook and play/pause both toggle; next sends change=false and previous
        // change=true. Any other key code matches no case and does nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                launchMainActivity(context, "pause_resume", false);
                PlayerHostFragment playerHost = PlayerHostFragment.sInstance;
                if (playerHost != null) {
                    // The play button is refreshed right after the toggle is handed over, and only
                    // when the player fragment exists.
                    playerHost.updatePlayButton();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                launchMainActivity(context, "change", false);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                launchMainActivity(context, "change", true);
                break;
        }
    }

    public final void launchMainActivity(Context context, String key, boolean val) {
        Intent dialogintent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here belongs to a receiver, not an
        // activity. The extra carries one key with a boolean, e.g. pause_resume=false.
        dialogintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(key, val);

        MainActivity instance = MainActivity.instance;

        // A running activity gets the intent passed straight to handleIntent, so no activity start
        // happens; only when no instance exists is the activity launched.
        if (instance != null) {
            instance.handleIntent(dialogintent, false);
        } else {
            context.startActivity(dialogintent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Sent when audio output is about to leave headphones or similar; playback is paused
            // only if MainActivity exists and is playing.
            if (MainActivity.instance != null && MainActivity.instance.isPlaying) {
                MainActivity.instance.pausePlayback(false);
                if (PlayerHostFragment.sInstance != null) PlayerHostFragment.sInstance.updatePlayButton();
            }
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            if (intent.getExtras().containsKey(Intent.EXTRA_KEY_EVENT)) {
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Only key-down events are acted on, so one press, which delivers a down and an up
                // event, toggles once rather than twice.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleMediaKey(event.getKeyCode(), context);
                }
            }
        } else if (intent.getAction().equals("com.bratelor.meditationchallenge.action.NOTIFICATION")) {
            if (intent.getExtras().containsKey("notificationBroadcast")) {
                int type = intent.getExtras().getInt("notificationBroadcast");
                // True when the intent has no explicit target component; this flag, together with
                // the action type, identifies a delivery for the repeat check below.
                boolean state = intent.getComponent() == null;
                // Ignore the same notification action delivered a second time
                if (lastNotificationId == type && state != lastNotificationFlag) {
                    return;
                }
                // The type and flag are recorded before the controlsEnabled check, so a delivery
                // dropped because controls are off still counts as the previous one.
                lastNotificationId = type;
                lastNotificationFlag = state;
                if (!MusicService.controlsEnabled) {
                    return;
                }
                // The notification's int extra is used as a key code, so it must be one of the
                // KeyEvent codes handleMediaKey switches on.
                handleMediaKey(intent.getExtras().getInt("notificationBroadcast"), context);
            } else if (intent.getExtras().containsKey("customNotificationAction")) {
                if ("customNotificationClose".equals(intent.getExtras().get("customNotificationAction"))) {
                    // Clears the stored flag and empties the download queue before playback is
                    // shut down.
                    NetworkUtil.instance.getPreferences().edit().putBoolean("mediaStoppedWhilePlaying", false).apply();
                    TrackDownloader.instance.clearQueue(context, false);

                    if (MainActivity.instance != null) {
                        // The library is saved before the player or service is stopped.
                        MainActivity.instance.saveLibrary();

                        // A created activity stops its player and the shared messenger, then
                        // finishes; otherwise only the service behind the activity's own client is
                        // stopped through that client's context and service class.
                        if (MainActivity.instance.isCreated) {
                            MainActivity.instance.stopPlayer();
                            if (MessengerClient.sInstance != null) {
                                MessengerClient.sInstance.stop();
                            }
                            MainActivity.instance.finish();
                        } else {
                            MessengerClient client = MainActivity.instance.musicServiceClient;
                            Context clientContext = client.context;
                            if (clientContext != null) {
                                clientContext.stopService(new Intent(client.context, client.serviceClass));
                            }
                        }

                    } else if (MessengerClient.sInstance != null) {
                        MessengerClient client = MessengerClient.sInstance;
                        Context clientContext = client.context;
                        if (clientContext != null) {
                            clientContext.stopService(new Intent(client.context, client.serviceClass));
                        }
                    }

                    // The shared client reference is cleared in every close path, after any stop
                    // above.
                    if (MessengerClient.sInstance != null) {
                        MessengerClient.sInstance = null;
                    }

                    PlaylistBuilder.instance.reset();
                }
            }
        }
    }
}
