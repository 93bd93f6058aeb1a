/*
 * Tests My library, Favourites and Recents against the stub server for signed-in user 7. setUp
 * gives Robolectric's MediaPlayer a fixed length for every source and binds a MusicService built
 * by Robolectric, so tracks can be played. It then waits until three user challenges and the
 * favourites are loaded. Tests change favourites and history through album rows, check the
 * server's lists for user 7, then open the matching drawer section. rows turns the library grid
 * into strings for comparison.
 */
package com.bratelor.meditationchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.findText;
import static testutil.SignedInApp.openList;
import static testutil.SignedInApp.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.challenges.repository.ChallengeRepository;
import app.challenges.ui.LibraryAdapter;
import app.ui.AlbumFragment;
import app.media.AppDialogFragment;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * My library, favourites and recents with Anna signed in (user 7: Finding Calm, Mantras for Sleep
 * and Foundations Program, the only program).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class LibraryTest {

    MeditationServer server;
    MainActivity activity;

    @Before
    public void signedIn() throws Exception {
        server = MeditationServer.start();
        server.reset();
        // Playback as in PlayerTest: Robolectric's MediaPlayer plays every source for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // The activity's bindService for MusicService gets this service's binder, so playback goes
        // to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        waitFor(() -> activity.userChallenges.size() == 3 && ChallengeRepository.INSTANCE.favourites != null);
    }

    @Test
    public void myLibraryGroupsTheChallengesByTypeWithAddTilesOnlyWhereProductsAreLeft() throws Exception {
        RecyclerView grid = openMyLibrary();
        // The current free challenge (Seven Days of Gratitude) is shown with the meditations.
        List<String> expected = Arrays.asList("Meditation:", "Seven Days of Gratitude", "Finding Calm", "+Meditation",
                "Programs:", "Foundations Program", "Mantra:", "Mantras for Sleep", "+Mantra");
        // The waits also need the request for type-4 products, since the "+" tiles depend on which
        // products are left; the views are then checked for names that have been drawn.
        waitFor(() -> expected.equals(rows(grid)) && server.requests().contains("GET products/all?format=2&type=4"));
        waitFor(() -> findText(grid, "Foundations Program") != null && findText(grid, "Mantras for Sleep") != null);
        assertEquals(expected, rows(grid));
    }

    @Test
    public void aTrackMarkedFavouriteIsListedUntilUnmarked() throws Exception {
        AlbumFragment album = openAlbum();
        // Index 0 is Day 1, track 1011, so the server stores "tracks/1011".
        tapFavourite(album, 0);
        waitFor(() -> server.favourites(7).equals(Collections.singletonList("tracks/1011")));

        ListView list = openList(activity, R.string.menu_favourites, "Day 1: Arriving");
        list.getChildAt(0).performLongClick();
        // Idling lets the long press commit the dialog fragment before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        AppDialogFragment dialog = (AppDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppDialogFragment).findFirst().get();
        ToggleButton favourite = dialog.contentFragment.getView().findViewById(R.id.favouriteSwitch);
        // The dialog's switch starts checked because the track is a favourite; clicking it unmarks
        // the track.
        assertTrue(favourite.isChecked());
        favourite.performClick();

        waitFor(() -> server.favourites(7).isEmpty());
        // With no favourites left, the list is hidden.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertNull(findText(list, "Day 1: Arriving"));
    }

    @Test
    public void afterARestartAFavouriteDayOpensItsAlbumAtThatDay() throws Exception {
        AlbumFragment album = openAlbum();
        tapFavourite(album, 1);
        waitFor(() -> server.favourites(7).equals(Collections.singletonList("tracks/1012")));

        // A new activity stands for a restart, so the favourites list comes from the server and
        // not from the first activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openList(activity, R.string.menu_favourites, "Day 2: Settling");
        list.getChildAt(0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount() > 3);
        album = (AlbumFragment) activity.getCurrentFragment();
        // Day 2 is track index 1, and the album opens with that index selected.
        assertEquals(1, album.trackIndex);
        AlbumFragment opened = album;
        // The opened day's row, at headerCount() + 1, gets a background once it is bound, so the
        // test waits for it.
        waitFor(() -> opened.trackList.findViewHolderForAdapterPosition(opened.adapter2.headerCount() + 1).itemView.getBackground() != null);
    }

    @Test
    public void favouriteDaysAreListedInDayOrderBeforeASession() throws Exception {
        AlbumFragment album = openAlbum();
        tapFavourite(album, 2);
        waitFor(() -> server.favourites(7).equals(Collections.singletonList("tracks/1013")));
        // Marks session 31 of lesson 301 as a favourite directly, in between two track taps.
        ChallengeRepository.INSTANCE.setLessonFavourite(31, "Week 1: Arriving", 301, true); // as a session's favourite switch does
        waitFor(() -> server.favourites(7).equals(Arrays.asList("tracks/1013", "sessions/31")));
        tapFavourite(album, 0);
        // The server keeps the tap order: 1013, session 31, then 1011.
        waitFor(() -> server.favourites(7).equals(Arrays.asList("tracks/1013", "sessions/31", "tracks/1011")));

        ListView list = openList(activity, R.string.menu_favourites, "Day 1: Arriving");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        // The list puts the days in day order (Day 1 before Day 3) ahead of the session, whatever
        // the server's order.
        assertEquals(Arrays.asList("Day 1: Arriving", "Day 3: Resting", "Week 1: Arriving"), names);
    }

    @Test
    public void aPlayedTrackIsListedInRecents() throws Exception {
        AlbumFragment album = openAlbum();
        // Playing the row at headerCount() + 1, Day 2, records "tracks/1012" in the user's
        // history.
        album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount() + 1).itemView
                .findViewById(R.id.play).performClick();
        waitFor(() -> server.history(7).equals(Collections.singletonList("tracks/1012")));

        openList(activity, R.string.menu_recent, "Day 2: Settling");
    }

    @Test
    public void theLibraryIsKeptOverARestartWhenTheServerCannotBeReached() throws Exception {
        // A first start loads all three challenges before it is destroyed, which the restart below
        // relies on.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> first.get().userChallenges.size() == 3);
        first.pause().stop().destroy();
        server.reset(); // the stored key is no longer known: the library cannot be loaded

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = openMyLibrary();
        // The failed load shows library_not_loaded, yet the grid still lists the three challenges
        // from the first start.
        waitFor(() -> activity.getString(R.string.library_not_loaded).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(grid).containsAll(Arrays.asList("Finding Calm", "Foundations Program", "Mantras for Sleep")));
        // Challenge 101 is still of type USER_LIBRARY after the failed load.
        assertEquals(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY, activity.userChallenges.get(101).getChallengeType());
    }

    RecyclerView openMyLibrary() {
        activity.showSection(R.string.menu_my_library, false);
        // Idling commits the section's fragment so that the grid's view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.library_grid_meditation);
    }

    /** Taps the favourite heart of the album's track at this index. */
    static void tapFavourite(AlbumFragment album, int track) {
        // Track rows follow the header rows, so track n is at position headerCount() + n.
        album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount() + track).itemView
                .findViewById(R.id.favourite).performClick();
    }

    AlbumFragment openAlbum() throws Exception {
        activity.openAlbum(activity.userChallenges.get(101), -1);
        // The album is ready once all three tracks are in the adapter and their rows are laid out
        // after the headers.
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).adapter2.tracks.size() == 3
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount() > 3);
        return (AlbumFragment) activity.getCurrentFragment();
    }

    /**
     * "Title:" for a group header, "+Type" for an ADD tile, else the challenge's name.
     */
    static List<String> rows(RecyclerView grid) {
        LibraryAdapter adapter = (LibraryAdapter) grid.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChallengeData row = adapter.challenges.get(i);
            int type = adapter.getItemViewType(i);
            // View type 1 is a group header and type 2 an ADD tile, named after getShortDesc1; for
            // example a "Meditation" header becomes "Meditation:" and its tile "+Meditation".
            rows.add(type == 1 ? row.getName() + ":" : type == 2 ? "+" + row.getShortDesc1() : row.getName());
        }
        return rows;
    }
}
