/*
 * Handles a tap on a section's audio preview icon by driving the one shared AudioPlayer. If the
 * tapped source is the one already loaded, the tap pauses, resumes or replays it. Otherwise the
 * player is stopped and pointed at this row's URL, id, icon, seek bar and time views. A new
 * MediaPlayer then streams the URL and prepares it in the background. The AudioPlayer itself is
 * the completion, prepared and error listener, so later state changes reach it through those
 * callbacks rather than through this class.
 */
package app.challenges.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.SectionSource;

import app.core.AppNotifier;
import app.media.NetworkUtil;
import app.media2.AudioPlayer;
import app.ui.SectionsFragment;

public class AudioPreviewListener implements View.OnClickListener
{
    public final SectionHeaderAdapter adapter;
    public final ProgressBar progressBar;
    public final ImageView playIcon;
    /**
     * When true, the online check below is skipped; the section adapter passes false.
     */
    public final boolean bypassCheck;
    public final String audioUrl;
    public final SectionSource source;
    public final SeekBar seekBar;
    public final TextView currentTimeView;
    public final TextView durationView;

    public AudioPreviewListener(SectionHeaderAdapter adapter, ProgressBar progressBar, ImageView playIcon, boolean bypassCheck, String audioUrl, SectionSource source, SeekBar seekBar, TextView currentTimeView, TextView durationView)
    {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.playIcon = playIcon;
        this.bypassCheck = bypassCheck;
        this.audioUrl = audioUrl;
        this.source = source;
        this.seekBar = seekBar;
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
    }

    @Override
    public void onClick(View view)
    {
        // The spinner replaces the play icon for a fixed 2000 ms, whatever the playback does
        // meanwhile; the delayed runnable swaps them back.
        progressBar.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
            }
        }, 2000);

        int sourceId = source.id;
        // The adapter's listener must be a SectionsFragment.SectionHandler, or this cast throws
        // ClassCastException.
        SectionsFragment.SectionHandler sectionHandler = (SectionsFragment.SectionHandler) adapter.listener;
        AudioPlayer player = AudioPlayer.getInstance();
        FragmentActivity activity = sectionHandler.fragment.getActivity();

        // Offline and without bypass, the tap does nothing beyond the two-second spinner.
        if (bypassCheck || NetworkUtil.isOnline())
        {
            // A source id of 0 counts as nothing loaded, so toggling needs both a loaded URL and a
            // non-zero id. A match on either the URL or the id counts as the same source.
            String currentUrl = player.url;
            // Same source as the loaded one: toggle playback instead of reloading
            if (currentUrl != null && player.sourceId != 0 && (currentUrl.equals(audioUrl) || player.sourceId == sourceId))
            {
                // While the stream is still being prepared, the tap waits for onPrepared, which
                // starts playback.
                if (player.isPreparing)
                    return;
                // Before completion the tap is a plain pause/resume toggle. Pausing stores the
                // position in whole seconds and resuming seeks back to it, so pausing at 83,450 ms
                // resumes at 83,000 ms.
                if (!player.isCompleted)
                {
                    if (player.isPlaying)
                    {
                        player.isPlaying = false;
                        ImageView button = player.playButton;
                        if (button != null) {
                            button.setImageResource(R.drawable.icon_play);
                        }
                        player.player.pause();
                        player.position = player.player.getCurrentPosition() / 1000;
                        // Removing the posted progress updater keeps it from running while paused;
                        // resuming posts it again.
                        player.handler.removeCallbacks(player.progressUpdater);
                    }
                    else
                    {
                        player.isPlaying = true;
                        ImageView button = player.playButton;
                        if (button != null) {
                            button.setImageResource(R.drawable.pause);
                        }
                        player.player.seekTo(player.position * 1000);
                        player.player.start();
                        player.handler.post(player.progressUpdater);
                    }
                }
                else
                {
                    // After completion, MediaPlayer.start() plays from the beginning, so no seek
                    // is made. The seek bar and elapsed text are reset by hand to match, while the
                    // stored position is left as it was.
                    player.isCompleted = false;
                    player.isPlaying = true;
                    ImageView button = player.playButton;
                    if (button != null) {
                        button.setImageResource(R.drawable.pause);
                    }
                    player.player.start();
                    player.seekBar.setProgress(0);
                    TextView elapsed = player.elapsedText;
                    if (elapsed != null) {
                        elapsed.setText("00:00");
                    }
                    player.handler.post(player.progressUpdater);
                }
            }
            else
            {
                // Whatever was loaded before is stopped before the singleton's fields are pointed
                // at this row's URL, id and views.
                player.stop();
                try {
                    player.url = audioUrl;
                    player.sourceId = sourceId;
                    player.playButton = playIcon;
                    player.seekBar = seekBar;
                    // The seek bar gets the player's shared seek listener, so dragging it acts on
                    // whatever the singleton is playing.
                    seekBar.setOnSeekBarChangeListener(player.seekListener);
                    player.elapsedText = currentTimeView;
                    player.durationText = durationView;
                    // Each newly loaded source gets a fresh MediaPlayer, with the singleton as its
                    // completion, prepared and error listener.
                    player.player = new MediaPlayer();
                    player.player.setOnCompletionListener(player);
                    player.player.setOnPreparedListener(player);
                    player.player.setOnErrorListener(player);
                    player.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The request carries the NetworkUtil headers. If this call fails, the catch
                    // below ends the source again, so that the next tap loads it anew.
                    player.player.setDataSource(activity, Uri.parse(player.url), NetworkUtil.instance.getHeaders());
                    // The stream is prepared in the background, so this click returns at once;
                    // onPrepared starts it, and a failure reaches onError, which ends the source.
                    player.isPreparing = true;
                    player.player.prepareAsync();
                } catch (Throwable t) {
                    t.printStackTrace();
                    player.stop();
                }
            }
        }
    }
}
