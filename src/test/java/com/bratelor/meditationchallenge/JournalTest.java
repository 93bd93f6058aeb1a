/*
 * Tests the journal page of the player for track 1011 of challenge 101, with user 7 signed in.
 * Setup keeps the activity's controller so @After can pause, stop and destroy it. It waits for
 * challenge 101, loads its tracks until the first has journal data, and sets the pending challenge
 * and track before opening Now playing. write opens the edit screen from a journal row, types and
 * saves. The test reads each outcome from the server's stored answers for user 7, from the
 * adapter's rows and from toasts.
 */
package com.bratelor.meditationchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.SignedInApp.waitFor;

import android.view.View;

import com.chopracenter.meditationexperience.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.library.items.JournalItem;
import app.media.NetworkUtil;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * The journal page of the player for Anna's track 1011 ("Finding Calm", day 1): its questions,
 * an answer written, then changed, and saves while offline or with the server unreachable.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    MeditationServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void openTheJournalOfTrack1011() throws Exception {
        server = MeditationServer.start();
        server.reset();
        controller = SignedInApp.controller(server, "anna@example.com", 7, "Anna");
        activity = controller.get();
        // loadTracks needs challenge 101 to be known, and journal data arrives with the track
        // data.
        waitFor(() -> activity.userChallenges.containsKey(101));
        activity.loadTracks(activity.userChallenges.get(101), null);
        waitFor(() -> activity.userChallenges.get(101).getTrackData() != null
                && activity.userChallenges.get(101).getTrackData().get(0).getJournalData() != null);
        // The pending ids are set before showSection so that the player opens on track 1011.
        activity.pendingChallengeId = 101;
        activity.pendingTrackId = 1011;
        activity.showSection(R.string.menu_now_playing, false);
        // Track 1011 has two journal questions, so a count of 2 means the page is filled in.
        waitFor(() -> journal().journalAdapter != null && journal().journalAdapter.getCount() == 2);
    }

    @After
    public void onlineAndDestroyed() {
        // networkDisabled is a static flag, so it is switched back on even when a test fails, to
        // keep it from leaking into later tests.
        NetworkUtil.networkDisabled = false;
        controller.pause().stop().destroy();
    }

    /**
     * One test for the page's jobs: FragmentJournal is one shared instance, which a second
     * player screen in the same run would not show again.
     */
    @Test
    public void questionsShowAnAnswerIsWrittenThenChangedAndNothingIsSentOffline() throws Exception {
        List<String> questions = new ArrayList<>();
        for (JournalItem item : journal().journalAdapter.items)
            questions.add(item.title);
        assertEquals(List.of("What did you notice in your body?", "What would you like to let settle?"), questions);

        write(0, "My feet are warm");
        // The first save creates exactly one answer on the server and marks row 0 active.
        waitFor(() -> server.answers(7).size() == 1 && journal().journalAdapter.items.get(0).active);
        assertEquals("My feet are warm", journal().journalAdapter.items.get(0).subtitle);
        assertEquals("My feet are warm", String.valueOf(server.answers(7).get(0).get("answer")));
        // The stored value is read through Number so that any numeric type compares with 1011.
        assertEquals(1011, ((Number) server.answers(7).get(0).get("track_id")).intValue());

        write(0, "My feet are cold");
        waitFor(() -> "My feet are cold".equals(String.valueOf(server.answers(7).get(0).get("answer"))));
        // Saving row 0 again replaces its answer rather than adding one, so the count stays at 1.
        assertEquals(1, server.answers(7).size());
        waitFor(() -> "My feet are cold".equals(journal().journalAdapter.items.get(0).subtitle));

        NetworkUtil.networkDisabled = true;
        write(1, "Nothing");
        // Offline, the journal_internet toast appears at once, without waiting, and nothing
        // reaches the server.
        assertEquals(activity.getString(R.string.journal_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.answers(7).size());
        assertFalse(journal().journalAdapter.items.get(1).active);

        // Online again but the server cannot be reached: saving it again, and changing the first
        // answer, each tell that nothing was saved.
        NetworkUtil.networkDisabled = false;
        server.stop();
        ShadowToast.reset();
        ((FragmentJournalEdit) activity.getCurrentFragment()).saveButton.performClick();
        waitFor(() -> activity.getString(R.string.journal_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next wait need a new toast, not the one already shown with
        // the same text.
        ShadowToast.reset();
        // Back closes the edit screen, which write waits for before opening a row.
        activity.onBackPressed();
        write(0, "My feet are warm again");
        waitFor(() -> activity.getString(R.string.journal_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(journal().journalAdapter.items.get(1).active);
        // The failed saves leave row 1 inactive and row 0 showing the last answer that was saved.
        assertEquals("My feet are cold", journal().journalAdapter.items.get(0).subtitle);
    }

    FragmentJournal journal() {
        // The page is read through its static instance, not through the fragment manager.
        return FragmentJournal.instance;
    }

    /** Taps the row's write button (or the row), types the text and saves. */
    void write(int row, String text) throws Exception {
        // The previous edit screen must be gone before a row can be opened again.
        waitFor(() -> !(activity.getCurrentFragment() instanceof FragmentJournalEdit));
        journal().listView.setAdapter(journal().journalAdapter);
        // The row is built directly by the adapter, so it exists even when the list has not laid
        // it out.
        View rowView = journal().journalAdapter.getView(row, null, journal().listView);
        View button = rowView.findViewById(R.id.journalWriteBtn);
        (button.getVisibility() == View.VISIBLE ? button : rowView).performClick();
        // The test waits for textInput as well as the fragment, because the field is only set once
        // the edit screen's view exists.
        waitFor(() -> activity.getCurrentFragment() instanceof FragmentJournalEdit && ((FragmentJournalEdit) activity.getCurrentFragment()).textInput != null);
        FragmentJournalEdit edit = (FragmentJournalEdit) activity.getCurrentFragment();
        edit.textInput.setText(text);
        edit.saveButton.performClick();
    }
}
