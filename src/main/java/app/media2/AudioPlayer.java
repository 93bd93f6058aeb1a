package app.media2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;

import app.core.DateUtils;

/**
 * Shared player state; duration and position are whole seconds, truncated from the milliseconds
 * MediaPlayer reports.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static AudioPlayer instance;
    public MediaPlayer player;
    public String url;
    /**
     * The section source that is loaded, 0 for none.
     */
    public int sourceId;

    public int pendingSeek;
    public int duration;
    public int position;

    public TextView durationText;
    public TextView elapsedText;
    public SeekBar seekBar;
    public ImageView playButton;

    public boolean isPlaying = false;
    public boolean isCompleted = false;
    /**
     * Whether the loaded source is still being prepared; onPrepared then starts it.
     */
    public boolean isPreparing = false;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void pause()
    {
        // A source still being prepared is ended, so that onPrepared does not start it later.
        if (isPreparing) {
            isPreparing = false;
            stop();
            return;
        }
        if (handler != null)
            handler.removeCallbacks(progressUpdater);

        if (playButton != null)
            playButton.setImageResource(R.drawable.icon_play);

        isCompleted = false;
        isPlaying = false;

        // position is refreshed only if the player was actually playing.
        if (player != null && player.isPlaying()) {
            player.pause();
            position = player.getCurrentPosition() / 1000;
        }
    }

    /**
     * Ends the loaded source, so that nothing is loaded.
     */
    public void stop()
    {
        pause();
        if (player != null)
            player.release();
        player = null;
        url = null;
        sourceId = 0;
        position = 0;
        isPreparing = false;
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags on the bound seek bar seek, so progressUpdater's own setProgress
            // calls never feed back into seekTo, and only once the source is prepared. Progress
            // is in seconds: 90 becomes 90000 ms.
            if (fromUser && player != null && !isPreparing && AudioPlayer.this.seekBar == seekBar)
                player.seekTo(progress * 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        isCompleted = true;
        isPlaying = false;
        position = 0;
        handler.removeCallbacks(progressUpdater);

        if (playButton != null)
            playButton.setImageResource(R.drawable.icon_play);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPreparing = false;
        // Example: 125400 ms becomes 125 s, which is also used as the seek bar maximum.
        duration = player.getDuration() / 1000;

        durationText.setText(DateUtils.formatDuration(duration));
        if (seekBar != null)
            seekBar.setMax(duration);
        player.start();

        // progressUpdater reposts itself every second until pause or onCompletion removes it.
        handler.post(progressUpdater);

        isPlaying = true;
        if (playButton != null)
            playButton.setImageResource(R.drawable.pause);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed source is ended, so that the next tap loads it anew; returning true keeps
        // MediaPlayer from calling onCompletion after the error.
        stop();
        return true;
    }

    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                position = player.getCurrentPosition() / 1000;
                elapsedText.setText(DateUtils.formatDuration(position));
                if (seekBar != null)
                    seekBar.setProgress(position);
            }
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Bound to the Looper of the thread that creates the instance.
     */
    public Handler handler = new Handler();
}
