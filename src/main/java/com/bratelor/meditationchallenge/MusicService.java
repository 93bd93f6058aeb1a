/*
 * Plays challenge tracks in a MediaPlayer inside a messenger service: numbered commands arrive in
 * handleCommand, and results go back to clients through sendToClients as numbered messages.
 * initialize builds the player, notification channel, media button and remote control
 * registration, a broadcast receiver, the notification layout and a 500 ms position timer, and
 * teardown releases them. loadTrack resets the player and prepares it asynchronously;
 * PreparedListener or ErrorListener then settles the static prepared and controlsEnabled flags,
 * which gate every later player call and the button alphas. updateUi copies the playlist's current
 * track into MainActivity's views and the foreground notification, and audio focus changes pause
 * playback and later resume it through resumeOnFocus.
 */
package com.bratelor.meditationchallenge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.lockscreencontroll.MusicIntentReceiver;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import androidx.core.app.NotificationCompat;
import app.core.MediaUtils;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.common.util.bundle.Bundles;
import app.media.MessengerService;
import app.media.NetworkUtil;
import app.challenges.repository.ChallengeRepository;
import app.challenges.playback.PlaylistBuilder;
import app.challenges.repository.PlayedStatus;
import app.library.items.PlainFavouriteItem;
import app.core.player.remote.AudioFocusListener;
import app.core.player.remote.RemoteControlWrapper;
import app.media2.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import com.bumptech.glide.load.DataSource;

public class MusicService extends MessengerService implements AudioManager.OnAudioFocusChangeListener {
    public MediaPlayer mediaPlayer;
    public TrackData coverTrack;
    public TrackData currentTrack;
    /**
     * True only from onPrepared until the next initPlayer or error; every getCurrentPosition,
     * getDuration, seekTo, start or pause goes through a check of it first.
     */
    public static boolean prepared;
    /**
     * False while a track loads; set true on prepare and also on error, so after an error previous
     * and next return to full alpha while play stays dimmed.
     */
    public static boolean controlsEnabled;
    // Bridge to remote control client APIs.
    public RemoteControlWrapper remoteControl;
    // Bridge to lock screen APIs.
    public ComponentName receiverName;
    // Receives "audio becoming noisy" and the notification's buttons while the service runs.
    public MusicIntentReceiver intentReceiver;
    // Audio focus handling.
    public AudioFocusListener audioFocusHelper;

    public AudioManager audioManager;
    /**
     * Created in initialize before its task is scheduled, and cancelled and purged in teardown.
     */
    public Timer positionTimer;
    public SharedPreferences preferences;
    public NotificationManager notificationManager;
    /**
     * Built once, lazily, by updateUi and then reposted; its RemoteViews are changed in place, so
     * each post shows the latest text and icons.
     */
    public Notification notification;
    /**
     * The first post of the notification must go through startForeground and later ones through
     * notify; command 4 clears this so the next updateUi starts foreground again.
     */
    public boolean foregroundStarted = false;
    /**
     * Set only when a focus loss actually paused playback, so a gain resumes only what the loss
     * interrupted.
     */
    public boolean resumeOnFocus = false;
    /**
     * Built once in initialize with its click intents; updateUi later changes only its text,
     * images and alpha.
     */
    public RemoteViews notificationView;

    /**
     * Runs on the Timer's own thread every 500 ms and sends message 9 with the position in whole
     * seconds as arg1, e.g. 65,400 ms becomes 65. isPlaying and getCurrentPosition throw
     * IllegalStateException in states such as released, and that tick is then skipped.
     */
    public class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null && MusicService.prepared && mediaPlayer.isPlaying()) {
                    sendToClients(Message.obtain(null, 9, mediaPlayer.getCurrentPosition() / 1000, 0));
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Sends message 8 with the duration in whole seconds, then sets both flags before updateUi so
     * the buttons are drawn at full alpha; false keeps the play icon, since nothing has started
     * yet.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            sendToClients(Message.obtain(null, 8, mediaPlayer.getDuration() / 1000, 0));
            controlsEnabled = true;
            prepared = true;
            updateUi(false);
        }
    }

    /**
     * Leaves prepared false, so startPlayback and the seek commands refuse the broken player,
     * while controlsEnabled lets the user move to another track.
     */
    public class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            sendToClients(MusicService.obtainMessage(MusicService.this, 13));
            controlsEnabled = true;
            prepared = false;
            updateUi(false);
            if (remoteControl != null && App.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // CompletionListener.
            return true;
        }
    }

    /**
     * Relies on currentTrack set by loadTrack; marks that track PLAYED, then sends message 14.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            ChallengeRepository.INSTANCE.setPlayedStatus(currentTrack.getId(), PlayedStatus.PLAYED);
            sendToClients(MusicService.obtainMessage(MusicService.this, 14));
        }
    }

    /**
     * Reads the challenge from MainActivity.instance and returns without change when there is no
     * activity or challenge. The editor is made by reflection only when
     * RemoteControlWrapper.supported; otherwise it is null, the strings are put but nothing is
     * applied. Reflection failures are rethrown as RuntimeException. The album line joins the
     * challenge name and the day label, e.g. a name and day 3 give "name - " followed by the
     * formatted day string.
     */
    public static void updateMetadata(MusicService service, Bitmap bitmap) {
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            ChallengeData challenge = activity.currentChallenge;
            if (challenge != null) {
                boolean spanish = challenge.isSpanish();
                RemoteControlWrapper remoteControl = service.remoteControl;
                Object editor;
                if (RemoteControlWrapper.supported) {
                    try {
                        editor = RemoteControlWrapper.editMetadataMethod.invoke(remoteControl.remoteControlClient, Boolean.TRUE);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    editor = null;
                }
                RemoteControlWrapper.MetadataEditor metadata = remoteControl.new MetadataEditor(editor, null);
                // Key 1 is the album, key 7 the title.
                metadata.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, challenge.getName() + " - " + service.getString(spanish
                        ? R.string.day_with_index_spanish
                        : R.string.day_with_index, service.currentTrack.getDay()));
                metadata.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, service.currentTrack.getTitle());
                // The bitmap is copied as an immutable new Bitmap, so the remote client holds its
                // own copy, and a recycled bitmap is skipped.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap artwork = bitmap.copy(bitmap.getConfig(), false);
                    if (RemoteControlWrapper.supported) {
                        try {
                            // Key 100 is the artwork.
                            metadata.putBitmapMethod.invoke(metadata.editor, RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
                        } catch (Exception e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                }
                // apply publishes the album, title and artwork together; without it the puts above
                // have no effect.
                if (RemoteControlWrapper.supported) {
                    try {
                        metadata.applyMethod.invoke(metadata.editor, (Object[]) null);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Gives a message with the given what and both args zero; the service argument is not read.
     */
    public static Message obtainMessage(MusicService service, int what) {
        return Message.obtain(null, what, 0, 0);
    }

    /**
     * stopForeground first clears any foreground state left from before, and initPlayer runs
     * before anything that sends messages or reads the flags.
     */
    @Override
    public void initialize() {
        stopForeground(true);
        initPlayer();
        preferences = NetworkUtil.instance.getPreferences();
        positionTimer = new Timer();
        audioFocusHelper = new AudioFocusListener(App.appContext, this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String id = getString(R.string.notification_channel_music_id);
        // On Android 8 and later the channel is created with Uri.EMPTY as its sound, so the
        // frequent notification updates make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, getString(R.string.notification_channel_music_text), importance);
            channel.setSound(Uri.EMPTY, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_MEDIA).build());
            notificationManager.createNotificationChannel(channel);
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Media buttons are routed to MusicIntentReceiver both through the AudioManager
        // registration and through the broadcast PendingIntent given to the remote control client.
        receiverName = new ComponentName(App.appContext, MusicIntentReceiver.class);
        audioManager.registerMediaButtonEventReceiver(receiverName);
        remoteControl = new RemoteControlWrapper(PendingIntent.getBroadcast(getApplicationContext(), 20106,
                new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiverName), PendingIntent.FLAG_IMMUTABLE));
        remoteControl.register(audioManager);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction("com.bratelor.meditationchallenge.action.NOTIFICATION");
        intentReceiver = new MusicIntentReceiver();
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED restricts delivery
        // to broadcasts sent as this app, which includes its own notification PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(intentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(intentReceiver, filter);
        }

        // All four button intents share one action and differ only in extras, so the distinct
        // request codes 20101 to 20104 keep them as separate PendingIntents; with a shared code,
        // FLAG_UPDATE_CURRENT would make them one intent and the last extras would win.
        if (notificationView == null) {
            notificationView = new RemoteViews(getPackageName(), R.layout.notification_control_bar);

            PendingIntent intent = PendingIntent.getBroadcast(getApplicationContext(), 20101,
                    (new Intent("com.bratelor.meditationchallenge.action.NOTIFICATION"))
                            .putExtra("notificationBroadcast", KeyEvent.KEYCODE_MEDIA_PREVIOUS),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.notif_prev, intent);
            intent = PendingIntent.getBroadcast(getApplicationContext(), 20102,
                    (new Intent("com.bratelor.meditationchallenge.action.NOTIFICATION"))
                            .putExtra("notificationBroadcast", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.notif_play_pause, intent);
            intent = PendingIntent.getBroadcast(getApplicationContext(), 20103,
                    (new Intent("com.bratelor.meditationchallenge.action.NOTIFICATION"))
                            .putExtra("notificationBroadcast", KeyEvent.KEYCODE_MEDIA_NEXT),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.notif_next, intent);
            intent = PendingIntent.getBroadcast(getApplicationContext(), 20104,
                    (new Intent("com.bratelor.meditationchallenge.action.NOTIFICATION"))
                            .putExtra("customNotificationAction",
                                    "customNotificationClose"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.notif_close, intent);

            // Cover and title both open MainActivity, bringing an existing instance to the front
            // rather than stacking a new one.
            PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 20105,
                    new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.notif_cover, activity);
            notificationView.setOnClickPendingIntent(R.id.notif_title_container, activity);
        }
        // First tick after 500 ms, then every 500 ms until teardown cancels the timer.
        positionTimer.schedule(new PositionTimerTask(), 500, 500);
    }

    /**
     * Undoes initialize in roughly reverse order: receiver, focus, player, timer, foreground
     * notification, then stops the service itself.
     */
    @Override
    public void teardown() {
        unregisterReceiver(intentReceiver);
        audioFocusHelper.audioManager.abandonAudioFocus(audioFocusHelper);
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer.purge();
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Uses the playlist's current track, not currentTrack, and returns before touching any view
     * when there is no track or challenge. isPlaying only picks the pause or play icon.
     */
    public final void updateUi(boolean isPlaying) {
        MainActivity activity = MainActivity.instance;
        final IdentifiedData challenge = activity.currentChallenge;
        final TrackData track = PlaylistBuilder.instance.getCurrentTrack();
        if (track == null || challenge == null) {
            return;
        }
        // coverTrack changes only in onResourceReady, so a failed image load leaves it stale and
        // the next updateUi tries the cover again; until then the launcher icon is shown.
        if (track != coverTrack) {
            activity.coverImage.setImageResource(R.drawable.ic_launcher_100);
            MediaUtils.loadImage(PlaylistBuilder.instance.getCurrentTrack().getImage(), activity.coverImage);
            if (notificationView != null && App.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                notificationView.setImageViewResource(R.id.notif_cover, R.drawable.ic_launcher_100);
                MediaUtils.loadBitmap(getApplicationContext(), track.getImage(), new RequestListener<Bitmap>() {
                    // Returning false lets Glide handle the failure in its usual way.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning true once the bitmap is placed tells Glide the listener consumed
                    // the resource; the notification picks up the bitmap on its next post.
                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFromMemoryCache) {
                        boolean handled = false;
                        coverTrack = track;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            notificationView.setImageViewBitmap(R.id.notif_cover, bitmap);
                            handled = true;
                        }
                        return handled;
                    }
                }, getResources().getDimensionPixelSize(R.dimen.icon_notification_cover));
            }
        }
        String dayStr = getString(track.isSpanish() ? R.string.day_with_index_spanish : R.string.day_with_index, track.getDay());
        String titleStr = track.getTitle();
        String subtitleStr = challenge.getName();
        int pausePlayResId = isPlaying ? R.drawable.icon_pause
                : R.drawable.icon_play;
        // 125 dims a button and 255 restores it. With controls enabled but the player not
        // prepared, play keeps whatever alpha it had, which is the dimmed value set during
        // loading.
        if (!controlsEnabled) {
            activity.previousButton.setImageAlpha(125);
            activity.nextButton.setImageAlpha(125);
            activity.playPauseButton.setImageAlpha(125);
        } else {
            activity.previousButton.setImageAlpha(255);
            activity.nextButton.setImageAlpha(255);
            if (prepared) {
                activity.playPauseButton.setImageAlpha(255);
            }
        }
        activity.trackTitleText.setText(titleStr);
        activity.challengeNameText.setText(subtitleStr);
        activity.playPauseButton.setImageResource(pausePlayResId);
        // trackLength comes from MainActivity; zero or less disables the seek bar instead of
        // setting a zero maximum.
        int trackLength = activity.trackLength;
        if (trackLength > 0) {
            activity.seekBar.setMax(trackLength);
            activity.seekBar.setEnabled(true);
        } else {
            activity.seekBar.setEnabled(false);
        }
        if (notificationView != null && App.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            notificationView.setTextViewText(R.id.notif_day, dayStr);
            notificationView.setTextViewText(R.id.notif_title, titleStr);
            notificationView.setImageViewResource(R.id.notif_play_pause, pausePlayResId);
            // Mirrors the alpha rules of the activity buttons, including leaving play unchanged
            // when enabled but unprepared.
            if (!controlsEnabled) {
                notificationView.setInt(R.id.notif_play_pause, "setAlpha", 125);
                notificationView.setInt(R.id.notif_prev, "setAlpha", 125);
                notificationView.setInt(R.id.notif_next, "setAlpha", 125);
            } else if (prepared) {
                notificationView.setInt(R.id.notif_play_pause, "setAlpha", 255);
                notificationView.setInt(R.id.notif_prev, "setAlpha", 255);
                notificationView.setInt(R.id.notif_next, "setAlpha", 255);
            } else {
                notificationView.setInt(R.id.notif_prev, "setAlpha", 255);
                notificationView.setInt(R.id.notif_next, "setAlpha", 255);
            }
            // Built on the music channel, silent, without vibration, alerting once and ongoing, so
            // repeated posts update it quietly and it cannot be swiped away.
            if (notification == null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.notification_channel_music_id));
                builder.setSmallIcon(R.drawable.ic_launcher_100_white);
                builder.setPriority(0);
                builder.setWhen(0);
                builder.setSound(Uri.EMPTY);
                builder.setVibrate(new long[]{0});
                builder.setOnlyAlertOnce(true);
                builder.setOngoing(true);
                if (notificationView != null) {
                    builder.setCustomContentView(notificationView);
                }
                notification = builder.build();
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 10, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            }
            // Both paths use id 100, so notify replaces the notification that startForeground
            // posted.
            if (!foregroundStarted) {
                foregroundStarted = true;
                startForeground(100, notification);
            } else {
                notificationManager.notify(100, notification);
            }
        }
    }

    /**
     * The player and its listeners are created once and reused. On reuse, message 9 with 0 resets
     * the clients' position. Both flags drop before reset, so the timer and the commands stop
     * calling into a player that is returning to its idle state, which setDataSource needs.
     */
    public final void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(new PreparedListener());
            mediaPlayer.setOnErrorListener(new ErrorListener());
            mediaPlayer.setOnCompletionListener(new CompletionListener());
        } else {
            sendToClients(Message.obtain(null, 9, 0, 0));
        }
        MusicService.controlsEnabled = false;
        MusicService.prepared = false;
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false without side effects when the player is missing, unprepared, already playing
     * or in an illegal state, or when no track was loaded; returns true after starting and
     * refreshing the UI.
     */
    public final boolean startPlayback() {
        try {
            if (mediaPlayer != null && MusicService.prepared) {
                if (mediaPlayer.isPlaying()) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IllegalStateException e) {
            return false;
        }
        if (currentTrack == null) {
            return false;
        }

        // Focus is requested before starting; the request's result is not checked, so playback
        // starts either way.
        audioFocusHelper.audioManager.requestAudioFocus(audioFocusHelper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        if (remoteControl != null && App.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        ChallengeRepository.INSTANCE.setPlayedStatus(currentTrack.getId(), PlayedStatus.STARTED);
        // Only for user library challenges: a most-recent-first list of at most 20 items, where
        // playing a listed item moves it to the front. The match relies on PlainFavouriteItem
        // equality by track and product id.
        if (MainActivity.instance.currentChallenge != null &&
                ChallengeData.CHALLENGE_TYPE.USER_LIBRARY.equals(MainActivity.instance.currentChallenge.getChallengeType())) {
            ChallengeRepository repository = ChallengeRepository.INSTANCE;
            PlainFavouriteItem item = new PlainFavouriteItem(currentTrack.getId(), currentTrack.getProductId());
            // Move an already listed track to the front, otherwise count it as a new one.
            if (repository.recentItems.contains(item)) {
                ArrayList<PlainFavouriteItem> items = repository.recentItems;
                items.remove(items.indexOf(item));
            } else {
                SharedPreferences prefs = NetworkUtil.instance.getPreferences();
                // The level event fires once, when a new item is added while the list holds
                // exactly two, e.g. [A, B] plus C logs it and gives [C, A, B]; the stored flag
                // stops it from firing again.
                if (!prefs.getBoolean("levelUpSent", false) && repository.recentItems.size() == 2) {
                    Bundle bundle = Bundles.of("fb_level", "1");
                    Analytics.appEventsLogger.logEvent("fb_mobile_level_achieved", bundle);
                    prefs.edit().putBoolean("levelUpSent", true).apply();
                }
            }
            repository.recentItems.add(0, item);
            repository.storeRecentItem(item);
            // Drops the tail one item at a time until 20 remain, so after a new front insert the
            // 21st item goes.
            while (repository.recentItems.size() > 20) {
                repository.recentItems.remove(20);
            }
            repository.recentItemsChanged = true;
        }
        updateUi(true);
        return true;
    }

    /**
     * Returns true only when it actually paused. onAudioFocusChange relies on that to decide
     * whether to resume later. Audio focus is kept, so a focus loss is followed by its gain.
     */
    public final boolean pauseIfPlaying() {
        try {
            if (mediaPlayer != null && prepared) {
                if (!mediaPlayer.isPlaying())
                    return false;
            } else {
                return false;
            }
        } catch (IllegalStateException e) {
            return false;
        }

        mediaPlayer.pause();
        if (remoteControl != null && App.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
        updateUi(false);
        return true;
    }

    /**
     * Loads the playlist's current track from source, a stored file's path or the track's URL.
     * Clients hear 8 once it is prepared, or 13 when it cannot be read.
     */
    public final void loadTrack(String source) {
        // Resetting first also clears prepared, so play commands are refused until this source is
        // prepared.
        initPlayer();
        // Captured here so completion and played status refer to the loaded track even if the
        // playlist moves on.
        currentTrack = PlaylistBuilder.instance.getCurrentTrack();
        updateUi(false);
        try {
            // Only IOException is caught here; prepareAsync reports the rest later through
            // PreparedListener or ErrorListener.
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            sendToClients(MusicService.obtainMessage(this, 13));
        }
    }

    /**
     * Commands of MainActivity: 1 load the current track from the data's "source" (started with
     * 3 once 8 arrives), 2 pause, 3 play, 4 stop, 10 seek to arg1 seconds, 19 and 20 seek 15
     * seconds back and forward.
     */
    @Override
    public void handleCommand(Message msg) {
        switch (msg.what) {
            case 1:
                loadTrack(msg.getData().getString("source"));
                break;
            case 2:
                // The user's pause gives up audio focus; a pause for a focus loss keeps it.
                if (pauseIfPlaying())
                    audioFocusHelper.audioManager.abandonAudioFocus(audioFocusHelper);
                break;
            case 3:
                startPlayback();
                break;
            case 4:
                // Stop resets the player, gives up focus and drops the notification; clearing
                // foregroundStarted makes the next updateUi call startForeground again.
                initPlayer();
                audioFocusHelper.audioManager.abandonAudioFocus(audioFocusHelper);
                foregroundStarted = false;
                stopForeground(true);
                break;
            case 10:
                // arg1 is in seconds, e.g. 90 seeks to 90,000 ms.
                if (prepared)
                    mediaPlayer.seekTo(msg.arg1 * 1000);
                break;
            case 19:
                // Clamped at the start, e.g. at 10 s a step back goes to 0 rather than -5 s.
                if (prepared)
                    mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - 15000));
                break;
            case 20:
                // Clamped at the duration, so a step near the end lands on the last position
                // instead of past it.
                if (prepared)
                    mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + 15000));
                break;
        }
    }

    /**
     * Any gain resumes only playback that a loss paused; any loss, including one that allows
     * ducking, pauses instead of lowering volume. A track the user paused stays paused, since
     * pauseIfPlaying returned false or focus was abandoned.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                if (resumeOnFocus) {
                    resumeOnFocus = false;
                    startPlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (pauseIfPlaying())
                    resumeOnFocus = true;
                break;
        }
    }
}
