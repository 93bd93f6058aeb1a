/*
 * Checks the help screens against the stub server with user 7 signed in. openHelp opens the help
 * section and waits until a new FragmentHelp shows the "Downloads" category; the tests take that
 * as the sign that categories and questions have arrived. The tests cover the category list,
 * keyword filtering, opening an answer, the empty library's help link, and a second visit. On that
 * second visit, a stored HelpVersionV2 matching the server's version skips the category and
 * question requests.
 */
package com.bratelor.meditationchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.findText;
import static testutil.SignedInApp.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ui.HelpDetailFragment;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    MeditationServer server;
    MainActivity activity;

    @Before
    public void signedIn() {
        server = MeditationServer.start();
        server.reset();
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
    }

    @Test
    public void helpListsTheServersCategories() throws Exception {
        View help = openHelp();
        for (String category : new String[]{"Getting started", "Account", "Downloads"})
            assertNotNull(category, findText(help, category));
        assertNotNull(findText(help, "I forgot my password"));
        // Only the questions of platform 1 are asked for.
        assertNull(findText(help, "Where does the iPhone keep downloads?"));
    }

    @Test
    public void aKeywordLeavesOnlyTheQuestionsContainingIt() throws Exception {
        View help = openHelp();
        ((EditText) help.findViewById(R.id.keyword)).setText("pass");
        waitFor(() -> findText(help, "Can I listen offline?") == null);

        assertNotNull(findText(help, "I forgot my password"));
        assertNull(findText(help, "How do I start my first meditation?"));
        assertNull(findText(help, "How do I change my e-mail address?"));
        // Category headers are hidden while a keyword is applied, as well as the questions that do
        // not match.
        assertNull(findText(help, "Getting started"));
    }

    @Test
    public void aQuestionOpensItsAnswer() throws Exception {
        TextView question = findText(openHelp(), "I forgot my password");
        ((View) question.getParent().getParent()).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof HelpDetailFragment);

        assertAnswerShown();
    }

    @Test
    public void theEmptyLibrarysHelpLinkOpensItsTopicOnceTheHelpHasArrived() throws Exception {
        synchronized (server) { // a new start that has no answer yet: the library is still empty
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.showSection(R.string.menu_my_library, false);
            shadowOf(Looper.getMainLooper()).idle();
            TextView link = activity.findViewById(R.id.library_no_data);
            // While the library is still empty, its placeholder shows the library_not_available
            // text, which is clicked before any help data exists.
            assertEquals(activity.getString(R.string.library_not_available), link.getText().toString());
            link.performClick();
        }
        // The click still leads to the topic's detail screen once the help data has come in.
        waitFor(() -> activity.getCurrentFragment() instanceof HelpDetailFragment);

        View detail = activity.getCurrentFragment().getView();
        assertEquals("How do I add to my library?", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.text)).getText().toString().startsWith("What you buy in the store joins your library."));
    }

    @Test
    public void aSecondVisitWithTheSameVersionReadsTheCache() throws Exception {
        openHelp();
        // The test waits until the fetched help version, 4, is stored; 0 is the default when
        // nothing is stored.
        waitFor(() -> activity.prefs.getInt("HelpVersionV2", 0) == 4);
        // Only requests made after this index belong to the second visit.
        int before = server.requests().size();

        View again = openHelp();
        assertNotNull(findText(again, "Can I listen offline?"));
        List<String> requests = server.requests().subList(before, server.requests().size());
        // The version is asked for again, but neither the categories nor platform 1's questions
        // are, so the list comes from the cache.
        assertTrue(requests.toString(), requests.contains("GET help/version"));
        assertFalse(requests.toString(), requests.contains("GET help/category"));
        assertFalse(requests.toString(), requests.contains("GET help/platform/1"));
    }

    View openHelp() throws Exception {
        Object previous = activity.getCurrentFragment();
        activity.showSection(R.string.menu_help, false);
        // Comparing with the previous fragment keeps a help screen from an earlier call from being
        // taken for the new one; "Downloads" marks that the data has arrived.
        waitFor(() -> activity.getCurrentFragment() instanceof FragmentHelp && activity.getCurrentFragment() != previous
                && activity.getCurrentFragment().getView() != null
                && findText(activity.getCurrentFragment().getView(), "Downloads") != null);
        return activity.getCurrentFragment().getView();
    }

    void assertAnswerShown() {
        View detail = activity.getCurrentFragment().getView();
        assertEquals("I forgot my password", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.text)).getText().toString()
                .startsWith("On the sign-in screen tap Forgot password and we will e-mail you"));
    }
}
