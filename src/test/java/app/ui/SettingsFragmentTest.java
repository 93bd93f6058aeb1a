/*
 * Tests the settings screen for a user whose sign-in is set up by writing the preference keys a
 * sign-in leaves, then building the activity. Settings is opened through the drawer menu list. The
 * tests cover the Wi-Fi-only switch on a mobile network, the two notification switches as the
 * server stores them, larger text, the profile dialog opened from the header, the tutorial pages
 * and rating with no store app. The class has its own idle, which runs the main looper's pending
 * tasks, and its own waitFor, which repeats idle with a 20 ms sleep until the condition holds or
 * ten seconds pass.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import app.core.AppNotifier;
import app.media.NetworkUtil;
import stubs.server.MeditationServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    MeditationServer server;
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void signedIn() {
        server = MeditationServer.start();
        server.reset();
        prefs = NetworkUtil.getInstance().getPreferences();
        // What a sign-in as Anna (user 7) leaves in the preferences.
        prefs.edit().putString("userLoggedInKey", server.signIn("anna@example.com")).putInt("userId", 7)
                .putString("userFirstName", "Anna").putString("userLastName", "Rivera")
                .putString("userMail", "anna@example.com").putString("userProfileCreated", "March 14, 2023").apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity run the startup tasks it posted to the main looper before a test opens
        // the menu.
        idle();
    }

    @Test
    public void wifiOnlyIsStoredAndRefusesDownloadsOnAMeteredNetwork() {
        View settings = openSettings();
        settings.findViewById(R.id.settingsWifiSwitch).performClick();
        assertTrue(prefs.getBoolean("wifiOnly", false));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active TYPE_MOBILE connection together with the stored wifiOnly flag is what makes
        // checkDownloadAllowed refuse and show the Wi-Fi alert.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setDefaultNetworkActive(true);

        assertFalse(AppNotifier.instance.checkDownloadAllowed(activity));
        assertEquals(activity.getString(R.string.alert_wifi_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dailySwitchChangesTheServerSettingAndSurvivesAReopen() {
        ToggleButton daily = openSettings().findViewById(R.id.settingsDailyNotificationSwitch);
        // The switch's state comes from the server after the screen opens, so the test waits for
        // it instead of reading it at once.
        waitFor(daily::isChecked); // Anna has the daily reminder on
        daily.performClick();
        // The server stores the flags as the strings "0" and "1"; only the daily flag may change,
        // and the new-challenge flag must stay "1".
        waitFor(() -> "0".equals(server.notifications(7).get("active_daily")));
        assertEquals("1", server.notifications(7).get("active_new_challenge"));

        View reopened = openSettings();
        ToggleButton newChallenge = reopened.findViewById(R.id.settingsNewChallengeNotificationSwitch);
        // The new-challenge switch turning on shows the reopened screen has the server's values,
        // and only then is the daily switch checked to be off.
        waitFor(newChallenge::isChecked); // the reopened screen has the server's answer
        assertFalse(((ToggleButton) reopened.findViewById(R.id.settingsDailyNotificationSwitch)).isChecked());
    }

    @Test
    public void largerTextMakesTheMenuTextBigger() {
        View settings = openSettings();
        // Both sizes are taken before the switch so the growth can be compared afterwards.
        float menuBefore = menuRowTitle().getTextSize();
        float rowBefore = ((TextView) settings.findViewById(R.id.settingsProfile)).getTextSize();

        settings.findViewById(R.id.settingsLargerTextSwitch).performClick();
        idle();

        assertTrue(prefs.getBoolean("KeyLargerFontType", false));
        assertTrue(menuRowTitle().getTextSize() > menuBefore);
        // The row is looked up again from the current fragment's view, so the check holds even if
        // the settings view is rebuilt after the change.
        TextView profileRow = activity.getCurrentFragment().getView().findViewById(R.id.settingsProfile);
        assertTrue(profileRow.getTextSize() > rowBefore);
    }

    @Test
    public void theProfileFromTheDrawerHeaderShowsTheSignedInUser() {
        activity.headerTitle.performClick();
        idle();

        View profile = ProfileDialogFragment.INSTANCE.getView();
        assertEquals("Anna Rivera", ((TextView) profile.findViewById(R.id.userNameField)).getText().toString());
        assertEquals("anna@example.com", ((TextView) profile.findViewById(R.id.emailAddressField)).getText().toString());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // The analytics user id is the user id 7 as a string.
        assertEquals("7", analytics.userId);
        assertTrue(analytics.events.contains("menu_profile"));
    }

    @Test
    public void theTutorialGoesFromFirstToLastPageAndCloses() {
        openSettings().findViewById(R.id.settingsGettingStarted).performClick();
        idle();
        TutorialDialog tutorial = (TutorialDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        String[] titles = activity.getResources().getStringArray(R.array.tutorial_titles);
        assertEquals(titles[0], tutorial.detailTitle.getText().toString());
        assertEquals(View.INVISIBLE, tutorial.leftButton.getVisibility());

        // The loop taps right titles.length - 1 times; with 4 titles, 3 taps move from page 0 to
        // page 3, the last page.
        for (int page = 1; page < titles.length; page++) {
            tutorial.rightButton.performClick();
            idle();
        }
        assertEquals(titles[titles.length - 1], tutorial.detailTitle.getText().toString());
        assertEquals(titles.length - 1, tutorial.indicator.getCurrentPage());
        assertEquals(activity.getString(R.string.tutorial_finished), tutorial.rightButton.getText().toString());

        // On the last page the right button shows the finished text, and one more tap must close
        // the tutorial.
        tutorial.rightButton.performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void rateWithNoAppStoreOnTheDeviceKeepsTheAppRunningAndUnrated() {
        // With checkActivities on, starting an activity that nothing resolves throws, so the rate
        // tap's store link finds no handler; the app must stay on SettingsFragment and must not
        // set isAppRated.
        shadowOf(activity.getApplication()).checkActivities(true); // no activity takes the market: link
        openSettings().findViewById(R.id.settingsRate).performClick();

        assertFalse(prefs.getBoolean("isAppRated", false));
        assertTrue(activity.getCurrentFragment() instanceof SettingsFragment);
    }

    View openSettings() {
        // The position is found from the menu titles, so the test does not depend on where
        // Settings sits in the menu.
        int position = activity.menuAdapter.titles.indexOf(activity.getString(R.string.menu_settings));
        activity.menuList.performItemClick(null, position, activity.menuAdapter.getItemId(position));
        idle();
        assertTrue(activity.getCurrentFragment() instanceof SettingsFragment);
        return activity.getCurrentFragment().getView();
    }

    TextView menuRowTitle() {
        int position = activity.menuAdapter.titles.indexOf(activity.getString(R.string.menu_home));
        // getChildAt takes a child index, so the adapter position is shifted back by the first
        // visible position.
        return activity.menuList.getChildAt(position - activity.menuList.getFirstVisiblePosition()).findViewById(R.id.title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // The ten second deadline uses wall-clock time, because the sleeps below pass real time
        // while the looper's clock may not move.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle();
            try {
                // The short sleep gives work on other threads time to post its results to the main
                // looper before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
