/*
 * Runs the signed-in app under Robolectric against a local MeditationServer stub and checks the
 * home screen, the mantra catalogue, album screens and the free-challenge banner. Each test starts
 * and resets the server, then signs in user 7. Screens fill from requests, so the tests block on
 * waitFor conditions before they assert. Expected names and track titles are read back from the
 * same server over HTTP with Jackson, so the assertions follow whatever the stub serves, and the
 * server's request log confirms which endpoints the app called.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.SignedInApp.findText;
import static testutil.SignedInApp.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.FreeChallenge;
import com.chopracenter.meditationexperience.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Home, the product catalogue, the album and the free challenge, for Anna (who owns 101, 201 and
 * 301) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class CatalogueTest {

    MeditationServer server;
    MainActivity activity;

    @Before
    public void setUp() {
        server = MeditationServer.start();
        server.reset();
        // User id 7 is the id the request assertions below expect in paths such as
        // users/7/library.
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
    }

    @Test
    public void homeShowsTheUsersChallengesAndTheFreeBanner() throws Exception {
        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        // The library list and the two-language banner fill at different times, so the test waits
        // for both before any assertion.
        waitFor(() -> findText(home.libraryRecycler, "Foundations Program") != null && home.freeExperienceDouble.isShown());

        assertNotNull(findText(home.libraryRecycler, "Finding Calm"));
        assertNotNull(findText(home.libraryRecycler, "Mantras for Sleep"));
        // Four items: the three named challenges plus a fourth at index 3 whose type is -1.
        assertEquals(4, home.libraryAdapter.getItemCount());
        assertEquals(-1, home.libraryAdapter.challenges.get(3).getType());
        assertTrue(home.freeExperienceEnglish.isShown() && home.freeExperienceSpanish.isShown());
        // The request log confirms that the home screen asked for both the user's library and the
        // current Spanish free challenge.
        assertTrue(server.requests().contains("GET users/7/library"));
        assertTrue(server.requests().contains("GET challenges/current/spanish"));
    }

    @Test
    public void homeShowsThePairAloneWhileBothFreeChallengesRunAndTheSingleBannerWhenOnlyEnglishRuns() throws Exception {
        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        // Both images of the pair must be loaded, not only the container shown, before the single
        // banner is checked as hidden.
        waitFor(() -> home.freeExperienceDouble.isShown() && home.freeExperienceEnglish.getDrawable() != null
                && home.freeExperienceSpanish.getDrawable() != null);
        assertFalse(home.freeExperience.isShown());

        // The old object is kept so that the wait below can tell the refresh has replaced it.
        FreeChallenge spanish = activity.freeChallengeSpanish;
        home.refreshLayout.setRefreshing(true); // a pull to refresh: the spinner, then its listener
        // The wait below needs a new Spanish challenge object, the spinner stopped, and the pair
        // shown again with its image, so the refresh must have fetched and rebound the banner.
        HomeFragment.refreshMain();
        waitFor(() -> activity.freeChallengeSpanish != spanish && !home.refreshLayout.isRefreshing()
                && home.freeExperienceDouble.isShown() && home.freeExperienceSpanish.getDrawable() != null);
        assertFalse(home.freeExperience.isShown());

        // a Spanish challenge that comes with no images: the pair still shows
        activity.freeChallengeSpanish.images = null;
        // The challenge's own images and its product's images are both cleared, so neither source
        // is left; the pair is still expected to show once pending actions have run.
        activity.freeChallengeSpanish.getProduct().setImages(null);
        activity.runPendingActions();
        assertTrue(home.freeExperienceDouble.isShown());

        activity.freeChallengeSpanish = null; // as the app keeps it when no Spanish challenge is found
        activity.runPendingActions();
        // With no Spanish challenge, the single banner must show and its background image must
        // load; the pair is then expected to be hidden.
        waitFor(() -> home.freeExperience.isShown() && home.freeExperienceBackground.getDrawable() != null);
        assertFalse(home.freeExperienceDouble.isShown());
    }

    @Test
    public void catalogueForMantraListsTheServersMantraProducts() throws Exception {
        LibraryFragment catalogue = openMantras();

        List<String> shown = new ArrayList<>();
        for (ChallengeData product : catalogue.adapter.products)
            shown.add(product.getName());
        List<String> expected = new ArrayList<>();
        // The expected names come from the same products/all query that openMantras checks the
        // catalogue sent.
        for (JsonNode product : get("products/all?format=2&type=2").path("_collection"))
            expected.add(product.path("name").asText());
        // Both lists are sorted, so display order does not matter, only that the catalogue holds
        // exactly the server's mantra products.
        Collections.sort(shown);
        Collections.sort(expected);
        assertEquals(expected, shown);
        // Each name must also be drawn in the list, not only held by the adapter; the name is the
        // failure message.
        for (String name : expected)
            assertNotNull(name, findText(catalogue.recyclerView, name));
        assertEquals(activity.getString(R.string.title_library_mantra), activity.getTitle().toString());
    }

    @Test
    public void tapOpensTheAlbumWithItsTracksAndPurchaseWhenNotOwned() throws Exception {
        LibraryFragment catalogue = openMantras();
        // Mantras for Sleep is product 201, which Anna owns: its track rows are enabled, no
        // purchase button shows, and its tracks come through the user's library path.
        tap(catalogue.recyclerView, "Mantras for Sleep");
        AlbumFragment owned = albumWithTracks(2);
        TextView firstRow = findText(owned.trackList, dayTitle(get("products/201/tracks"), 0));
        assertNotNull(firstRow);
        assertTrue(owned.trackList.findContainingItemView(firstRow).isEnabled());
        assertFalse(owned.downloadButton.isShown());
        assertTrue(server.requests().contains("GET users/7/library/201/tracks"));

        activity.onBackPressed();
        // After Back, the test waits until the catalogue list has drawn the target row before
        // tapping it, because tap fails on a missing row.
        waitFor(() -> activity.getCurrentFragment() instanceof LibraryFragment && findText(((LibraryFragment) activity.getCurrentFragment()).recyclerView, "Mantras for Focus") != null);
        tap(((LibraryFragment) activity.getCurrentFragment()).recyclerView, "Mantras for Focus");
        // Mantras for Focus is product 202, which Anna does not own: its first row is disabled and
        // the button reads as a purchase.
        AlbumFragment notOwned = albumWithTracks(1);
        TextView row = findText(notOwned.trackList, dayTitle(get("products/202/tracks"), 0));
        assertFalse(notOwned.trackList.findContainingItemView(row).isEnabled());
        assertTrue(notOwned.downloadButton.isShown());
        assertEquals(activity.getString(R.string.purchase_button), notOwned.downloadText.getText().toString());

        // Home from the menu and an owned album over it: Back twice comes to this album again,
        // whose product the activity no longer knows, and it shows unbound under the screen title
        activity.showSection(R.string.menu_home, true);
        waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment
                && findText(((HomeFragment) activity.getCurrentFragment()).libraryRecycler, "Finding Calm") != null);
        tap(((HomeFragment) activity.getCurrentFragment()).libraryRecycler, "Finding Calm");
        // Finding Calm, an owned album with three tracks, is stacked over Home.
        albumWithTracks(3);
        activity.onBackPressed();
        activity.onBackPressed();
        // isResumed is required as well, so the checks run after the fragment is back in the
        // foreground and not while its transaction is pending.
        waitFor(() -> activity.getCurrentFragment() == notOwned && notOwned.isResumed());
        assertNull(notOwned.challenge2);
        assertEquals(activity.getString(R.string.title_album), notOwned.toolbar.getTitle().toString());
    }

    @Test
    public void freeBannerOpensTheFreeChallenge() throws Exception {
        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        waitFor(() -> home.freeExperienceDouble.isShown());
        // Clicking the English half of the pair is expected to open product 104 as an album with
        // three tracks under its own title.
        home.freeExperienceEnglish.performClick();

        AlbumFragment album = albumWithTracks(3);
        assertEquals("Seven Days of Gratitude", album.toolbar.getTitle().toString());
        JsonNode tracks = get("products/104/tracks");
        TextView dayOne = findText(album.trackList, dayTitle(tracks, 0));
        assertNotNull(dayOne);
        assertTrue(album.trackList.findContainingItemView(dayOne).isEnabled());
        assertTrue(album.downloadButton.isShown());
        // Day one is enabled and the download button shows even though the user's challenges hold
        // nothing for 104.
        assertNull(activity.userChallenges.get(104));
    }

    /**
     * Opens the mantra catalogue from the category button and waits until its adapter has items.
     * It then checks that the catalogue is of Mantra type and was filled from the products/all
     * request. The last wait makes sure the first product's name is drawn, so callers can look
     * rows up by text straight away.
     */
    LibraryFragment openMantras() throws Exception {
        activity.findViewById(R.id.category_music).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof LibraryFragment
                && ((LibraryFragment) activity.getCurrentFragment()).adapter.getItemCount() > 0);
        LibraryFragment catalogue = (LibraryFragment) activity.getCurrentFragment();
        assertEquals(LibraryFragment.LibraryType.Mantra, catalogue.type);
        assertTrue(server.requests().contains("GET products/all?format=2&type=2"));
        waitFor(() -> findText(catalogue.recyclerView, catalogue.adapter.products.get(0).getName()) != null);
        return catalogue;
    }

    /**
     * Waits until the shown fragment is an album whose track adapter holds exactly count tracks
     * and whose list has more children than that, so at least one row besides the tracks is laid
     * out.
     */
    AlbumFragment albumWithTracks(int count) throws Exception {
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).adapter2 != null
                && ((AlbumFragment) activity.getCurrentFragment()).adapter2.tracks.size() == count
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount() > count);
        return (AlbumFragment) activity.getCurrentFragment();
    }

    /**
     * Clicks the item view that contains the matching text rather than the text view itself; the
     * name is the failure message when no row matches.
     */
    void tap(RecyclerView list, String name) {
        View text = findText(list, name);
        assertNotNull(name, text);
        list.findContainingItemView(text).performClick();
    }

    /**
     * Builds the row text the app should show for a track, e.g. a track with day 1 and title
     * Breath gives day_with_index_and_title filled with 1 and "Breath".
     */
    String dayTitle(JsonNode tracks, int index) {
        JsonNode track = tracks.path("_collection").get(index);
        return activity.getString(R.string.day_with_index_and_title, track.path("day").asInt(), track.path("title").asText());
    }

    /**
     * Reads a server path as a Jackson tree, so expected values come from the stub instead of
     * being hard-coded.
     */
    JsonNode get(String path) throws Exception {
        return new ObjectMapper().readTree(new URL(server.baseUrl() + path));
    }
}
