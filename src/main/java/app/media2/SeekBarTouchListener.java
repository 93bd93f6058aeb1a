package app.media2;

import android.widget.SeekBar;

import com.bratelor.meditationchallenge.MainActivity;

/**
 *
 * Listener for seek bar changing events.
 *
 */
public class SeekBarTouchListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Invoked when progress changes.
     *
     * @param seekBar SeekBar whose progress changed.
     * @param progress Progress.
     * @param fromUser Whether the change was made by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Invoked when dragging to seek started.
     *
     * @param seekBar Seek bar being dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // if this control is disabled - dont do anything
        if (!seekBar.isEnabled())
            return;

        // if we're playing - pause playback
        if (MainActivity.instance.isPlaying)
            MainActivity.instance.pausePlayback(true);
    }

    /**
     *
     * Invoked when dragging to seek ended.
     *
     * @param seekBar Seek bar being dragged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // if this control is disabled - dont do anything
        if (!seekBar.isEnabled())
            return;

        // Progress during the drag is ignored; the seek happens once, on release, using the final
        // thumb position.
        MainActivity activity = MainActivity.instance;
        int progress = seekBar.getProgress();

        // seek the player to the final progress
        try {
            // Seek failures are swallowed so that playback still resumes below.
            activity.musicServiceClient.sendMessage(activity.createMessage(10, progress));
        } catch (Exception e) {
        }

        // if we're playing - resume playback
        if (MainActivity.instance.isPlaying)
            MainActivity.instance.resumePlayback(true);
    }
}
