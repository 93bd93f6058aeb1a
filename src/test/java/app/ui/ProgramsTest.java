/*
 * Exercises program 301 for user 7, using an activity controller that the @Before method signs in
 * and the @After method destroys. sections() reaches into the ProgramsFragment's pager for its
 * SectionsFragment, and section(int) builds one row from that fragment's adapter to find the audio
 * preview's play button and the PDF link. The audio tests depend on the media info provider set in
 * setup, which makes every stream report 95 seconds and take one second of looper time to prepare.
 * Other tests cover the server's history and recent list across a restart, a stored playlist index
 * past the session count, and the now-reading menu entry.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.findText;
import static testutil.SignedInApp.openList;
import static testutil.SignedInApp.waitFor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.challenges.repository.ChallengeRepository;
import app.challenges.ui.SectionHeaderAdapter;
import app.core.DateUtils;
import app.media.NetworkUtil;
import app.media2.AudioPlayer;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Anna's program (301): its sessions, a chosen session's sections and its place in Recent, an audio
 * preview and a PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    MeditationServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void signIn() throws Exception {
        server = MeditationServer.start();
        server.reset();
        // The field is static, so it is set to null in each test's setup instead of relying on
        // what an earlier test left there.
        AudioPlayer.instance = null; // as at the app's start, no preview is loaded
        // MediaInfo(95_000, 1_000) means a 95 000 ms duration and a 1 000 ms preparation delay;
        // the 95 feeds the duration-text check, and the 2 second idle in the leave-while-preparing
        // test is longer than that 1 second delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95_000, 1_000)); // a stream prepares in a second
        controller = SignedInApp.controller(server, "anna@example.com", 7, "Anna");
        activity = controller.get();
        // openChallenge is given the object stored in userChallenges, so the test waits for key
        // 301 to be there before any test opens it.
        waitFor(() -> activity.userChallenges.containsKey(301));
    }

    void openTheProgram() throws Exception {
        MainActivity.openChallenge(activity, activity.userChallenges.get(301));
        // The lessons fragment, the sections page and that page's adapter must all exist before
        // the tests read session lists or section titles.
        waitFor(() -> LessonsFragment.instance != null && sections() != null && sections().adapter != null);
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    @Test
    public void programOpensWithItsSessions() throws Exception {
        openTheProgram();
        assertTrue(activity.getCurrentFragment() instanceof ProgramsFragment);
        assertTrue(server.requests().contains("GET users/7/program/301"));
        assertNotNull(findText(LessonsFragment.instance.playList, "Week 1: Arriving"));
        assertNotNull(findText(LessonsFragment.instance.playList, "Week 2: Staying"));
        // No session has been chosen yet, so these are the sections of the first session, the one
        // the program opens on.
        assertEquals(List.of("Why we sit", "The breath"), sections().adapter.titles);
    }

    @Test
    public void choosingTheSecondSessionShowsItsSections() throws Exception {
        openTheProgram();
        chooseTheSecondSession();
        waitFor(() -> sections().adapter.titles.equals(List.of("Staying with it")));

        assertEquals("Week 2: Staying", activity.currentLesson.title);
        // selectedIndex is zero-based, so 1 is the second session that was tapped.
        assertEquals(1, sections().selectedIndex);
    }

    @Test
    public void aChosenSessionIsInRecentAfterARestart() throws Exception {
        openTheProgram();
        chooseTheSecondSession();
        // The history is newest first: session 32, chosen by the tap, comes before 31.
        waitFor(() -> server.history(7).equals(List.of("sessions/32", "sessions/31"))); // the first was opened with the program

        controller.pause().stop().destroy();
        // This new controller is built without the sign-in helper, so it runs on the login stored
        // by the earlier run for the same user.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !ChallengeRepository.INSTANCE.recentItemsChanged); // the server's recents have come
        // Index 0 of recentItems is the most recent entry, expected to be session 32, the one
        // chosen before the restart.
        assertEquals(32, ChallengeRepository.INSTANCE.recentItems.get(0).lessonId);
        openList(activity, R.string.menu_recent, "Week 2: Staying");
    }

    @Test
    public void anIndexPastTheSessionsLeftByAnAlbumOpensTheProgramWithNoSessionShown() throws Exception {
        // the index the player's playlist stores for an album's day 3; the program has two sessions
        NetworkUtil.instance.getPreferences().edit().putInt("mediaCurrentlySelectedInChallenge", 2).apply();
        MainActivity.openChallenge(activity, activity.userChallenges.get(301));
        // The wait is on isResumed rather than on the adapter, because in this case the adapter
        // stays null until a session is tapped.
        waitFor(() -> LessonsFragment.instance != null && sections() != null && sections().isResumed());
        assertNull(sections().adapter);

        chooseTheSecondSession();
        waitFor(() -> sections().adapter != null && sections().adapter.titles.equals(List.of("Staying with it")));
    }

    /** Taps the second session of the program's list. */
    void chooseTheSecondSession() {
        ListView sessions = LessonsFragment.instance.playList;
        // ListView positions count header views, so the second session is at header count + 1;
        // getChildAt takes the same number as a child index, which matches only while the list is
        // scrolled to its top.
        int position = sessions.getHeaderViewsCount() + 1;
        sessions.performItemClick(sessions.getChildAt(position), position, 0);
    }

    @Test
    public void audioPreviewPlaysAndPausesWithItsTimes() throws Exception {
        openTheProgram();
        View play = previewPlay();
        // Robolectric's uptime clock moves only when the looper is idled for a time, so an equal
        // reading after the tap shows the tap did not wait through the 1 second preparation.
        long tapped = SystemClock.uptimeMillis();
        play.performClick();
        assertEquals(tapped, SystemClock.uptimeMillis()); // the tap returns before the stream is prepared, a second later
        AudioPlayer player = AudioPlayer.getInstance();
        waitFor(() -> player.isPlaying);

        assertTrue(player.url.startsWith(server.baseUrl() + "media/audio/source_30111.wav"));
        // formatDuration(95) is compared because the provider's 95 000 ms is 95 seconds.
        assertEquals(DateUtils.formatDuration(95), player.durationText.getText().toString());
        play.performClick();
        // Both the player's own flag and the underlying MediaPlayer are checked, because either
        // one alone could still say it is playing.
        assertFalse(player.isPlaying);
        assertFalse(player.player.isPlaying());
    }

    @Test
    public void aPreviewWhoseStreamFailsIsLoadedAgainAtTheNextTap() throws Exception {
        openTheProgram();
        View play = previewPlay();
        AudioPlayer player = AudioPlayer.getInstance();
        play.performClick();
        // An error while preparing must clear url so the next tap loads the stream again instead
        // of treating it as already loaded.
        shadowOf(player.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO); // while it prepares
        assertNull(player.url);

        String file = sections().adapter.sections.get(0).files.get(0).file;
        // addException makes setDataSource throw for this file, so the retry fails at once and url
        // again stays null; the third tap must not start playback either.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file), new IOException("unreachable"));
        play.performClick();
        assertNull(player.url);
        play.performClick();
        assertFalse(player.isPlaying);
    }

    @Test
    public void aPreviewLeftWhileItPreparesDoesNotStartLater() throws Exception {
        openTheProgram();
        previewPlay().performClick();
        activity.showSection(R.string.menu_home, true);
        // The preview is left for the home section before it finishes preparing, and idling 2
        // seconds passes the 1 second delay, so a late prepared callback would have run by the
        // time of the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AudioPlayer.getInstance().isPlaying);
    }

    View previewPlay() {
        // The play button is found through the root view of the row that shows the "Guided sit"
        // text, in the row that section(0) builds.
        return findText(section(0), "Guided sit").getRootView().findViewById(com.chopracenter.meditationexperience.R.id.play);
    }

    @Test
    public void pdfLinkOpensTheServedPdf() throws Exception {
        openTheProgram();
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        String file = sections().adapter.sections.get(0).files.get(1).file;
        // Registers a viewer activity for the PDF's VIEW intent so the intent started by the link
        // has something to resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(file)), viewer);

        findText(section(0), "Reading: why we sit").performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        Uri pdf = started.getData();
        assertTrue(pdf.toString().startsWith(server.baseUrl() + "media/pdf/source_30112.pdf"));
        // Opening a real connection to the started URI checks that the server answers it with a
        // PDF content type.
        assertEquals("application/pdf", new java.net.URL(pdf.toString()).openConnection().getContentType());
    }

    @Test
    public void nowReadingFromHomeShowsAProgramsSessionsAndLeavesAnAlbumOpen() throws Exception {
        // Opening the program's row from home shows an AlbumFragment; the now-reading entry must
        // then switch to the program's sessions in ProgramsFragment.
        homeRow("Foundations Program").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment);
        activity.showSection(R.string.menu_now_reading, true);
        waitFor(() -> activity.getCurrentFragment() instanceof ProgramsFragment && LessonsFragment.instance != null
                && findText(LessonsFragment.instance.playList, "Week 2: Staying") != null);
        assertNotNull(findText(LessonsFragment.instance.playList, "Week 1: Arriving"));

        activity.showSection(R.string.menu_home, true);
        homeRow("Finding Calm").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment);
        Fragment album = activity.getCurrentFragment();
        activity.showSection(R.string.menu_now_reading, true);
        // Here the expectation is that nothing changes, so the test idles the looper once instead
        // of waiting on a condition.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the same album fragment instance, not merely another AlbumFragment.
        assertSame(album, activity.getCurrentFragment());
    }

    View homeRow(String name) throws Exception {
        waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment
                && findText(((HomeFragment) activity.getCurrentFragment()).libraryRecycler, name) != null);
        RecyclerView rows = ((HomeFragment) activity.getCurrentFragment()).libraryRecycler;
        // findText returns the text view, and findContainingItemView climbs to the row view that
        // handles the click.
        return rows.findContainingItemView(findText(rows, name));
    }

    SectionsFragment sections() {
        if (!(activity.getCurrentFragment() instanceof ProgramsFragment))
            return null;
        ProgramsFragment programs = (ProgramsFragment) activity.getCurrentFragment();
        // Page 1 of the pager holds the sections; null is returned while the programs fragment or
        // its pager adapter is missing, so waitFor conditions can call this early.
        return programs.pagerAdapter == null ? null : (SectionsFragment) programs.pagerAdapter.fragments.get(1);
    }

    /** The row of section index of the shown session, as its list makes it. */
    View section(int index) {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        // getRowView builds the row outside any list; it is wrapped and attached under the content
        // view so its children have a real root view and can be clicked.
        parent.addView(sections().adapter.getRowView(index, 0, null, parent));
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(parent);
        return parent;
    }
}
