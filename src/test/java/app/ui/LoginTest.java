/*
 * Drives the login screen's e-mail dialog and checks what a sign-in leaves behind: the stored
 * preference keys, the server's session for the user id, and the home screen with the header
 * greeting and toolbar. A wrong password must store no login key and stay on LoginFragment, and
 * the only sign of it is the latest toast. Logout is reached through the Settings section, must
 * end the server session, remove the key and mail, and empty the header. typeLogin builds the
 * activity itself, so it has to run before a test reads activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.waitFor;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.media.NetworkUtil;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Sign in through the login screen's e-mail view, a refused sign-in, and logout from Settings,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    MeditationServer server;
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        server = MeditationServer.start();
        server.reset();
        // These are the preferences of the app's own NetworkUtil instance, so the assertions read
        // exactly what sign-in and logout write there.
        prefs = NetworkUtil.instance.getPreferences();
    }

    @Test
    public void signInWithEmailStoresKeysAndShowsHomeWithFirstName() throws Exception {
        typeLogin("anna@example.com", "calm-2024");
        waitFor(() -> activity.getCurrentFragment() instanceof HomeFragment);

        assertTrue(server.requests().contains("POST auth/login_sso"));
        assertNotNull(prefs.getString("userLoggedInKey", null));
        // The id 7 checked here is the id the server gives the signed-in user, and it is also the
        // userId expected in the preferences.
        assertTrue(server.isSignedIn(7));
        assertEquals(7, prefs.getInt("userId", 0));
        assertEquals("anna@example.com", prefs.getString("userMail", null));
        assertEquals(activity.getString(R.string.menu_name_format, "Anna"), activity.headerTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    @Test
    public void wrongPasswordShowsWrongLoginData() throws Exception {
        typeLogin("anna@example.com", "wrong");
        String expected = activity.getString(R.string.notification_wrong_login_data);
        // A refused sign-in shows only a toast, so the test waits until the latest toast's text
        // equals the expected message.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        assertNull(prefs.getString("userLoggedInKey", null));
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void logoutClearsKeysAndShowsLoginScreen() throws Exception {
        activity = SignedInApp.start(server, "ben@example.com", 8, "Ben");
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);

        activity.showSection(R.string.menu_settings, false);
        // Idling the main looper lets the Settings section be shown and inflated before its logout
        // view is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settingsLogout).performClick();
        waitFor(() -> prefs.getString("userLoggedInKey", null) == null);

        assertTrue(server.requests().contains("GET auth/logout"));
        assertFalse(server.isSignedIn(8));
        assertNull(prefs.getString("userMail", null));
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        // After logout the header title is empty text, not a greeting format with a blank name.
        assertEquals("", activity.headerTitle.getText().toString());
    }

    void typeLogin(String email, String password) {
        // A fresh activity with no stored login key starts on LoginFragment, which the next line
        // checks before tapping the e-mail view.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        activity.findViewById(R.id.emailLoginView).performClick();
        // Tapping the e-mail view opens an AlertDialog, and the most recent one Robolectric
        // recorded is taken to be that dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, "E-mail").setText(email);
        field(dialog, "Password").setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Finds an input by its content description instead of an id; with several matches the first
     * one is used, and with none get(0) throws IndexOutOfBoundsException.
     */
    static EditText field(AlertDialog dialog, String name) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (EditText) found.get(0);
    }
}
