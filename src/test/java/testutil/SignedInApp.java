package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.NetworkUtil;
import stubs.server.MeditationServer;

/**
 * Starts the app for a user signed in on the replacement server: the user's keys stored the way
 * LoginFragment stores them. Also waits for the app's background answers.
 */
public final class SignedInApp {

    private SignedInApp() {
    }

    public static MainActivity start(MeditationServer server, String email, int userId, String firstName) {
        return controller(server, email, userId, firstName).get();
    }

    /** The same start, with the controller, for tests that destroy the activity afterwards. */
    public static ActivityController<MainActivity> controller(MeditationServer server, String email, int userId, String firstName) {
        String key = server.signIn(email);
        NetworkUtil.instance.getPreferences().edit().putInt("userId", userId).putString("userMail", email)
                .putString("userLoggedInKey", key).putString("userFirstName", firstName).apply();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Opens favourites or recents from the menu and waits for the row to show in the "All" list.
     */
    public static ListView openList(MainActivity activity, int menuTitle, String row) throws InterruptedException {
        FragmentLibraryHost shown = FragmentLibraryHost.instance;
        activity.showSection(menuTitle, false);
        // the new screen's list, not the one of a library screen still showing
        waitFor(() -> FragmentLibraryHost.instance != shown && activity.getCurrentFragment() == FragmentLibraryHost.instance
                && findText(FragmentLibraryHost.instance.adapter.getItem(0).getView(), row) != null);
        return FragmentLibraryHost.instance.adapter.getItem(0).listView;
    }

    /** Runs the main looper (and its frames) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first view under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown())
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
