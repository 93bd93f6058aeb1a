/*
 * On a successful logout response, removes the stored email and login key from the activity's
 * preferences. It then logs out of the account SDK with the saved SSO token. Error responses do
 * nothing.
 */
package app.ui;

import com.chopracenter.chopraaccount.android.login.LoginWithChopraAccount;
import com.bratelor.meditationchallenge.MainActivity;

import app.media.NetworkUtil;
import app.network.ApiCallback;
import app.network.ApiError;

public class LogoutCallback extends ApiCallback
{
    public final MainActivity activity;

    public LogoutCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObject)
    {
        activity.prefs.edit().remove("userMail").remove("userLoggedInKey").apply();

        // A missing token is passed on as an empty string.
        String token = NetworkUtil.instance.getPreferences().getString("ssoApiToken", "");
        LoginWithChopraAccount accountLogin = activity.createLoginAccount();
        accountLogin.logout(token);
    }

    @Override
    public void onErrorResponse(ApiError error)
    {

    }
}
