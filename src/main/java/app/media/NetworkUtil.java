/*
 * One shared instance loads the private "preferences" store on first use. Each header call builds
 * a new map with Accept set to JSON, adding an Authorization token when a user key is stored. The
 * static network checks ask ConnectivityManager through App.appContext, which must be set before
 * any of these calls.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bratelor.meditationchallenge.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's preferences, the headers its requests carry and the network state.
 */
public class NetworkUtil {

    /**
     * Built when the class loads; getInstance and AppPrefs both return it.
     */
    public static NetworkUtil instance = new NetworkUtil();

    /**
     * Set by the offline mode of the outdated-version dialog: the app then acts as if offline.
     */
    public static boolean networkDisabled;

    public SharedPreferences preferences;

    public static NetworkUtil getInstance() {
        return instance;
    }

    public void reloadPreferences() {
        preferences = App.appContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        // Loads on the first call; reloadPreferences replaces the cached object.
        if (preferences == null)
            reloadPreferences();
        return preferences;
    }

    public Map<String, String> getHeaders() {
        // A new map each time, so a caller can add headers without changing anyone else's.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * The signed-in user's key, once there is one.
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> headers = getHeaders();
        String key = getPreferences().getString("userLoggedInKey", null);
        // A stored key k1 gives the header "Token k1"; with no key, only Accept is sent.
        if (key != null)
            headers.put("Authorization", "Token " + key);
        return headers;
    }

    public Map<String, String> getMediaHeaders() {
        // Media requests carry the same headers as signed-in API calls.
        return getAuthHeaders();
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // networkDisabled wins over a real connection, and no active network also counts as
        // offline.
        return !networkDisabled && info != null && info.isConnected();
    }

    public static boolean isUnmeteredNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return !manager.isActiveNetworkMetered();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets context be something other than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public float dpToPx(Context context, float dp) {
        // With a density of 2.0, 16 dp gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The same preferences, for callers that reach them without the instance.
     */
    public static class AppPrefs {

        public static SharedPreferences getPreferences() {
            return instance.getPreferences();
        }
    }
}
