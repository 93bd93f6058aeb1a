/*
 * Checks the contact form opened from Settings against the MeditationServer stub. A complete
 * ticket must reach the server with its fields, while an empty subject or a send before the topics
 * arrive must raise the empty-field dialog and send nothing. Each test signs in, opens Settings,
 * taps its contact entry and waits until the shared ContactFragment.INSTANCE is shown with three
 * spinner entries. What was sent is read from the stub's ticket list and its request log.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.waitFor;

import android.widget.TextView;

import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.server.MeditationServer;
import testutil.SignedInApp;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    MeditationServer server;
    MainActivity activity;
    ContactFragment contact;

    @Before
    public void openContactFromSettings() throws Exception {
        server = MeditationServer.start();
        server.reset();
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        activity.showSection(R.string.menu_settings, false);
        waitFor(() -> activity.getCurrentFragment() instanceof SettingsFragment && activity.getCurrentFragment().getView() != null);
        activity.getCurrentFragment().getView().findViewById(R.id.settingsContact).performClick();
        // The fragment comes from a static instance, and the third test relies on this same object
        // being shown again after Back and reopening.
        contact = ContactFragment.INSTANCE;
        // The placeholder and the two topics that are enabled and active.
        waitFor(() -> activity.getCurrentFragment() == contact && contact.topicSpinner.getCount() == 3);
    }

    @Test
    public void aTicketWithTopicSubjectAndMessageReachesTheServer() throws Exception {
        // The email field is expected to be filled in from the signed-in user.
        assertEquals("anna@example.com", ((TextView) contact.emailField).getText().toString());
        // Position 2 holds Billing and purchases, after the placeholder at 0.
        assertEquals("Billing and purchases", contact.topicSpinner.getItemAtPosition(2));
        contact.topicSpinner.setSelection(2);
        contact.subjectField.setText("Receipt");
        contact.messageField.setText("Please send my receipt again.");
        contact.sendButton.performClick();
        waitFor(() -> server.tickets().size() == 1);

        Map<String, Object> ticket = server.tickets().get(0);
        // Ticket fields are compared as boxed objects, so topic_id must arrive as an Integer equal
        // to 2 for the test to pass.
        assertEquals(2, ticket.get("topic_id"));
        assertEquals("Receipt", ticket.get("subject"));
        assertEquals("Please send my receipt again.", ticket.get("message"));
        assertEquals("anna@example.com", ticket.get("customer_email"));
    }

    @Test
    public void anEmptySubjectShowsTheDialogAndSendsNothing() throws Exception {
        contact.topicSpinner.setSelection(1);
        contact.messageField.setText("Hello");
        contact.sendButton.performClick();
        // Idling the main looper lets pending main-thread work finish before the latest dialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.notification_empty_field_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.tickets().isEmpty());
        // Besides the empty ticket list, the request log must hold no create_ticket call, so the
        // check stopped the send before any request.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("create_ticket")));
    }

    @Test
    public void sendBeforeTheTopicsHaveComeAsksForATopicAndSendsNothing() throws Exception {
        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof SettingsFragment && activity.getCurrentFragment().getView() != null);
        contact.topics = null; // as on the first visit after a start
        activity.getCurrentFragment().getView().findViewById(R.id.settingsContact).performClick();
        activity.getSupportFragmentManager().executePendingTransactions(); // the topics are asked for
        contact.subjectField.setText("Receipt");
        contact.messageField.setText("Please send my receipt again.");
        // With the topics cleared, no topic can be chosen, and the same empty-field message is
        // expected as for an empty subject.
        contact.sendButton.performClick();

        assertEquals(activity.getString(R.string.notification_empty_field_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.tickets().isEmpty());

        // the screen is left before the topics come: they are kept for the next visit
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The wait passes only when the topics request completes after the screen was left, and
        // Settings must still be current, so the late reply did not bring the contact screen back.
        waitFor(() -> contact.topics != null);
        assertTrue(activity.getCurrentFragment() instanceof SettingsFragment);
    }
}
