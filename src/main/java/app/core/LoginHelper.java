package app.core;

import com.bratelor.meditationchallenge.MainActivity;

/**
 * Signs the user out on this device. The login key and e-mail stay until the server's logout
 * answers (LogoutCallback), since that request is sent with the key.
 */
public class LoginHelper {

    public static LoginHelper instance = new LoginHelper();

    /**
     * forgetProfile also removes the stored profile (id, names, creation date).
     */
    public void signOut(MainActivity activity, boolean forgetProfile) {
        if (forgetProfile) {
            activity.prefs.edit().remove("userId").remove("userFirstName").remove("userLastName")
                    .remove("userDisplayName").remove("userProfileCreated").apply();
        }
    }
}
