/*
 * Compound view that shows and drives playback from MainActivity.instance's state: seek bar with
 * elapsed and remaining labels, play and pause, previous and next, continuous and shuffle toggles,
 * and 15 second back and forward steps. Taps call MainActivity methods or send messages 19 and 20
 * through its musicServiceClient. Toggles flip the PlaylistBuilder flags and save them as
 * "continuous" and "shuffle" in the preferences. refreshControls pulls trackLength and
 * playbackPosition from the activity and does nothing while the view is not shown.
 */
package com.bratelor.meditationchallenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;

import androidx.core.content.ContextCompat;

import app.media.NetworkUtil;
import app.core.DateUtils;
import app.challenges.playback.PlaylistBuilder;
import app.media2.SeekBarTouchListener;

public class PlayerControls extends LinearLayout {
    public LinearLayout rootView;
    public TextView elapsedText;
    public TextView remainingText;
    public SeekBar seekBar;
    public ImageView jumpButton;
    public ImageView shuffleButton;
    public ImageView previousButton;
    public ImageView playButton;
    public ImageView nextButton;
    public ImageView backButton;
    public ImageView forwardButton;

    /**
     * Chooses pause or resume from activity.isPlaying; updatePlayButton then reads isPlaying
     * again, so the icon shows whatever value the call left.
     */
    public class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MainActivity activity = MainActivity.instance;
            if (activity.isPlaying)
                activity.pausePlayback(false);
            else
                activity.resumePlayback(false);
            updatePlayButton();
        }
    }

    /**
     * Purple marks the option on and grey off; the saved preference keeps the choice.
     */
    public class ContinuousClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            PlaylistBuilder.instance.continuous = !PlaylistBuilder.instance.continuous;
            jumpButton.setColorFilter(ContextCompat.getColor(getContext(),
                    (PlaylistBuilder.instance.continuous) ? R.color.general_purple : R.color.grey_buttons));
            NetworkUtil.instance.getPreferences().edit().putBoolean("continuous", PlaylistBuilder.instance.continuous).apply();
        }
    }

    public class ShuffleClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            PlaylistBuilder.instance.shuffle = !PlaylistBuilder.instance.shuffle;
            shuffleButton.setColorFilter(ContextCompat.getColor(getContext(),
                    (PlaylistBuilder.instance.shuffle) ? R.color.general_purple : R.color.grey_buttons));
            NetworkUtil.instance.getPreferences().edit().putBoolean("shuffle", PlaylistBuilder.instance.shuffle).apply();
        }
    }

    /**
     * Previous passes true and next passes false to playNextTrack. Disabling the seek bar first
     * makes setSeekPosition call refreshControls, which re-enables it only when the activity
     * reports a length above zero.
     */
    public class PreviousClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            seekBar.setEnabled(false);
            MainActivity.instance.playNextTrack(true);
            setSeekPosition(0);
        }
    }

    public class NextClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            seekBar.setEnabled(false);
            MainActivity.instance.playNextTrack(false);
            setSeekPosition(0);
        }
    }

    /**
     * Any exception while building or sending the message is swallowed, so a failed tap does
     * nothing.
     */
    public static void onBackClick(View v) {
        MainActivity activity = MainActivity.instance;
        try {
            // 19: seek back
            activity.musicServiceClient.sendMessage(activity.createMessage(19));
        } catch (Exception ex) {
        }
    }

    public static void onForwardClick(View v) {
        MainActivity activity = MainActivity.instance;
        try {
            // 20: seek forward
            activity.musicServiceClient.sendMessage(activity.createMessage(20));
        } catch (Exception ex) {
        }
    }

    /**
     * The labels update on every change, but the elapsed label moves only while the view is shown.
     * It is centred over the thumb and kept 4 dp from both edges: with width 400, max 100,
     * progress 50, label width 40 and seek bar x 0, pos is 0 + 200 - 20 = 180; at progress 0 it
     * would be -20 and is raised to the border.
     */
    public class SeekListener extends SeekBarTouchListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            elapsedText.setText(DateUtils.formatDuration(progress));
            remainingText.setText(DateUtils.formatTimeLeft(progress, MainActivity.instance.trackLength));
            if (!isShown()) {
                return;
            }

            final float borders = NetworkUtil.instance.dpToPx(getContext(), 4);
            final float width = seekBar.getWidth();
            final float fraction = (float) progress / seekBar.getMax();
            float pos = seekBar.getX() + width * fraction - (elapsedText.getWidth() / 2f);
            if (pos < borders) {
                pos = borders;
            } else if (elapsedText.getWidth() + pos + borders >= width) {
                pos = width - elapsedText.getWidth() - borders;
            }
            elapsedText.setX(pos);
        }
    }

    public PlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // cast to LinearLayout holds.
        rootView = (LinearLayout) inflater.inflate(R.layout.player_control_album, this);

        playButton = rootView.findViewById(R.id.play);
        elapsedText = rootView.findViewById(R.id.elapsedTime);
        remainingText = rootView.findViewById(R.id.remainingTime);
        seekBar = rootView.findViewById(R.id.seekBar);
        jumpButton = rootView.findViewById(R.id.jump);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        previousButton = rootView.findViewById(R.id.previous);
        nextButton = rootView.findViewById(R.id.next);
        backButton = rootView.findViewById(R.id.back);
        forwardButton = rootView.findViewById(R.id.forward);

        // Stays disabled until refreshControls finds a track length above zero.
        seekBar.setEnabled(false);
        seekBar.setPadding(0, 0, 0, 0);

        // isShown is false until the view is attached and visible, so this call may return at
        // once, leaving the seek bar disabled and the toggles in their layout colours until a
        // later refresh.
        refreshControls();

        playButton.setOnClickListener(new PlayPauseClickListener());
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        jumpButton.setOnClickListener(new ContinuousClickListener());
        shuffleButton.setOnClickListener(new ShuffleClickListener());
        previousButton.setOnClickListener(new PreviousClickListener());
        nextButton.setOnClickListener(new NextClickListener());
        backButton.setOnClickListener(PlayerControls::onBackClick);
        forwardButton.setOnClickListener(PlayerControls::onForwardClick);
    }

    public void updatePlayButton() {
        if (MainActivity.instance.isPlaying) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            playButton.setContentDescription(getResources().getString(
                    R.string.playerhost_pause));
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            playButton.setContentDescription(getResources().getString(
                    R.string.playerhost_play));
        }
    }

    /**
     * Refreshes only when the seek bar is disabled, so a new length and maximum are picked up
     * before the progress is set.
     */
    public void setSeekPosition(int pos) {
        if (!seekBar.isEnabled()) {
            refreshControls();
        }
        seekBar.setProgress(pos);
    }

    /**
     * With no length above zero the seek bar is disabled and its labels and play icon are left as
     * they were; the toggle colours are refreshed in either case.
     */
    public void refreshControls() {
        if (!isShown()) {
            return;
        }
        MainActivity activity = MainActivity.instance;
        if (activity.trackLength > 0) {
            seekBar.setMax(activity.trackLength);
            seekBar.setEnabled(true);
            seekBar.setProgress(activity.playbackPosition);
            elapsedText.setText(DateUtils.formatDuration(activity.playbackPosition));
            remainingText.setText(DateUtils.formatTimeLeft(activity.playbackPosition, activity.trackLength));
            updatePlayButton();
        } else {
            seekBar.setEnabled(false);
        }
        jumpButton.setColorFilter(ContextCompat.getColor(getContext(),
                (PlaylistBuilder.instance.continuous) ? R.color.general_purple : R.color.grey_buttons));
        shuffleButton.setColorFilter(ContextCompat.getColor(getContext(),
                (PlaylistBuilder.instance.shuffle) ? R.color.general_purple : R.color.grey_buttons));
    }
}
