/*
 * Tests the app's start and drawer navigation with user 7 signed in. The first test checks that
 * App and MainActivity register themselves, that Home is shown with its title, that the drawer's
 * enabled rows come in order, and that tapping a row opens its screen. The other tests move
 * between screens with showSection, drawer taps and Back, and check the toolbar title after each
 * step.
 */
package com.bratelor.meditationchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.SignedInApp.waitFor;

import android.widget.ListAdapter;

import com.chopracenter.meditationexperience.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.AlbumFragment;
import app.ui.HomeFragment;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * The start: App, then MainActivity with its toolbar, menu drawer and first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThroughAppAndShowsHomeWithTheDrawerRows() throws Exception {
        MeditationServer server = MeditationServer.start();
        server.reset();
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");

        // The app context and MainActivity.instance are checked by identity against the running
        // application and activity.
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        assertSame(activity, MainActivity.instance);
        waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.menu_home), activity.getTitle().toString());

        ListAdapter menu = activity.menuList.getAdapter();
        List<Object> rows = new ArrayList<>();
        // Only enabled rows are collected, so separators and other disabled entries are skipped.
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.isEnabled(i))
                rows.add(menu.getItem(i));
        assertEquals(List.of(activity.getString(R.string.menu_now_playing), activity.getString(R.string.menu_now_reading),
                activity.getString(R.string.menu_home), activity.getString(R.string.menu_my_library),
                activity.getString(R.string.menu_favourites), activity.getString(R.string.menu_recent),
                activity.getString(R.string.menu_help), activity.getString(R.string.menu_how_it_works),
                activity.getString(R.string.menu_settings)), rows);
        // The home row (after the first separator) is the selected one: currentTab is 1-based.
        assertEquals(4, activity.currentTab);

        // A drawer row opens its screen.
        activity.menuList.performItemClick(null, 11, menu.getItemId(11));
        // Drawer position 11 is the Settings row, counting the disabled entries.
        waitFor(() -> activity.getCurrentFragment() instanceof app.ui.SettingsFragment);
        assertNotNull(activity.getTitle());
        assertTrue(activity.getTitle().toString().length() > 0);
    }

    @Test
    public void afterAnAlbumTheScreensOfTheDrawerShowTheirOwnTitles() throws Exception {
        MeditationServer server = MeditationServer.start();
        server.reset();
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        waitFor(() -> activity.userChallenges.containsKey(101));
        activity.openAlbum(activity.userChallenges.get(101), -1);
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && "Finding Calm".contentEquals(((AlbumFragment) activity.getCurrentFragment()).toolbar.getTitle()));

        for (int title : new int[]{R.string.menu_home, R.string.menu_my_library, R.string.menu_settings}) {
            // Each section shown after the album must replace the album's toolbar title with its
            // own and show the toolbar.
            activity.showSection(title, true);
            waitFor(() -> activity.getString(title).contentEquals(activity.toolbar.getTitle()));
            assertTrue(activity.toolbar.isShown());
        }
    }

    @Test
    public void afterRecentOrFavouritesTheDrawersScreensAndBackShowTheirOwnTitles() throws Exception {
        MeditationServer server = MeditationServer.start();
        server.reset();
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment);
        ListAdapter menu = activity.menuList.getAdapter();

        // Recent, Home, Favourites, Settings, Help, Recent, My library, Recent, Home; then Back;
        // then Home, Recent and Back. 0 is Back.
        int[] steps = {R.string.menu_recent, R.string.menu_home, R.string.menu_favourites, R.string.menu_settings,
                R.string.menu_help, R.string.menu_recent, R.string.menu_my_library, R.string.menu_recent,
                R.string.menu_home, 0, R.string.menu_home, R.string.menu_recent, 0};
        String[] titles = {"Recent", "Home", "Favourites", "Settings", "Help", "Recent", "My library", "Recent",
                "Home", "Recent", "Home", "Recent", "Home"};
        // A step of 0 means Back; for example step 9, Back from Home, returns to the Recent of
        // step 7, and the last Back returns from Recent to Home.
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] == 0) {
                activity.onBackPressed();
            } else {
                // The row is looked up by its title in the menu adapter, so the steps do not
                // depend on row positions.
                int row = activity.menuAdapter.titles.indexOf(activity.getString(steps[i]));
                activity.menuList.performItemClick(null, row, menu.getItemId(row));
            }
            // The title is copied into a local variable so that the lambda can use it.
            String title = titles[i];
            waitFor(() -> title.contentEquals(activity.toolbar.getTitle()));
        }
    }
}
