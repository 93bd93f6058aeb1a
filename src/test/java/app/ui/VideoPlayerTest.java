/*
 * Drives the video screen in Robolectric against the stub server, with the server's
 * free_media_hosting setting set to "vimeo". setUp prepares the server before signing in. Each
 * test then reaches VideoPlayerFragment, either through the home and album screens or through
 * showVideo. The tests check the server's request log, the fragment's player and video fields, and
 * the toolbar's visibility. runUntil steps the main looper one task at a time, so that a state
 * lasting only between two tasks can be seen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.waitFor;

import android.os.Looper;
import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * The free challenge's day 1 (track 1041) is hosted on Vimeo as video 5001 when the server's
 * free_media_hosting is "vimeo"; the video screen plays it from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class VideoPlayerTest {

    MeditationServer server;
    MainActivity activity;

    @Before
    public void setUp() {
        server = MeditationServer.start();
        // The server is reset before signing in, so each test begins from the server's starting
        // data.
        server.reset();
        // The setting is made before the activity starts, so anything the app loads while starting
        // already sees it.
        server.setSetting("free_media_hosting", "vimeo");
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
    }

    @Test
    public void aVimeoTrackPlaysItsHlsFileWithTheToolbarHiddenUntilLeft() throws Exception {
        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        // Tapping only works once the home screen has finished loading and shows its
        // free-experience views, so the test waits for both.
        waitFor(() -> Boolean.TRUE.equals(activity.lastBooleanResult));
        waitFor(() -> home.freeExperienceDouble.isShown());
        home.freeExperienceEnglish.performClick();
        // More than three children means the first track row is laid out beyond the headers, so
        // findViewHolderForAdapterPosition can return its holder.
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount() > 3);
        AlbumFragment album = (AlbumFragment) activity.getCurrentFragment();
        assertEquals(1041, album.adapter2.tracks.get(0).getId());
        // Header rows come first, so track 0 sits at adapter position headerCount(); with two
        // headers it would be position 2.
        album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount()).itemView
                .findViewById(R.id.play).performClick();

        waitFor(() -> activity.getCurrentFragment() instanceof VideoPlayerFragment);
        VideoPlayerFragment video = (VideoPlayerFragment) activity.getCurrentFragment();
        // The toolbar is already hidden once the video fragment is current, before any player
        // exists.
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // One main-looper task at a time: the one that prepares the player leaves it buffering.
        runUntil(() -> video.player != null);
        // runUntil stops right after the task that created the player, before the buffering state
        // can end; waitFor could run past it.
        assertEquals(View.VISIBLE, video.progressBar.getVisibility());
        waitFor(() -> video.progressBar.getVisibility() == View.GONE);
        assertTrue(video.playerView.getKeepScreenOn());
        // The video record is fetched first, and its file is then requested as an m3u8 playlist
        // carrying an Expires query.
        assertTrue(server.requests().contains("GET me/videos/5001"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET media/video/5001.m3u8?Expires=")));

        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment);
        // Leaving the screen brings the toolbar back and sets the player to null.
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertNull(video.player);
    }

    @Test
    public void anUnknownVideoToastsThatItCouldNotBePlayed() throws Exception {
        // 9999 has no record on the stub server, so the request fails; the test expects the
        // video_load_failed toast and no player.
        activity.showVideo(9999, 1041);
        waitFor(() -> activity.getString(R.string.video_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests().contains("GET me/videos/9999"));
        assertNull(((VideoPlayerFragment) activity.getCurrentFragment()).player);
    }

    @Test
    public void aVideoLeftBeforeItsRecordCameWaitsWithNoPlayerAndPlaysOnBack() throws Exception {
        activity.showVideo(5001, 1041);
        // Committing the transaction starts the fragment, which asks for the record; switching to
        // settings next happens before the answer arrives.
        activity.getSupportFragmentManager().executePendingTransactions(); // the record is asked for
        VideoPlayerFragment video = (VideoPlayerFragment) activity.getCurrentFragment();
        activity.showSection(R.string.menu_settings, false);
        activity.getSupportFragmentManager().executePendingTransactions(); // before the record comes
        waitFor(() -> activity.getCurrentFragment() instanceof SettingsFragment && video.video != null);
        // The record has arrived while settings is showing, yet no player was built for the hidden
        // fragment.
        assertNull(video.player);

        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() == video && video.player != null);
        // Returning to the fragment builds the player from the stored record and sets it to start
        // as soon as it is ready.
        assertTrue(video.player.getPlayWhenReady());
    }

    /** Runs the main looper's due tasks one by one until the condition holds, at most 10 s. */
    static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each iteration either runs one task or sleeps 10 ms, so at most 1000 iterations bound
        // the idle waiting to about 10 s.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // An idle queue may still get tasks posted by background threads, so the loop sleeps;
            // otherwise it runs one task only, so the condition is checked between tasks.
            if (looper.isIdle())
                Thread.sleep(10);
            else
                looper.runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }
}
