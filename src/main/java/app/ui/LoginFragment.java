/*
 * Shows the login screen. Its four buttons hand off to a LoginWithChopraAccount object for the
 * email, Facebook, Google or registration flows, with this fragment passed as the listener. When a
 * flow finishes, loginFinished stores the SSO token and exchanges it for an app login through
 * ApiClient's ssoLogin call. That call's callback saves the profile to shared preferences, fills
 * the navigation header and marks the activity logged in. accountLogin is only created in
 * setupContent, so clicks and activity results depend on setupContent having run first.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chopracenter.chopraaccount.android.login.ChopraLoginListener;
import com.chopracenter.chopraaccount.android.login.LoginWithChopraAccount;
import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.Auth;
import com.bratelor.meditationchallenge.rest.model.Login;
import com.bratelor.meditationchallenge.rest.model.ModelBase;
import com.google.android.gms.iid.InstanceID;

import app.common.text.MessageBuilder;
import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LoginFragment extends NamedFragment implements ChopraLoginListener, View.OnClickListener
{
    /**
     * Stays null until setupContent runs; onClick and onActivityResult both dereference it.
     */
    public LoginWithChopraAccount accountLogin;

    @Override
    public int getTitleId()
    {
        return R.string.title_login2;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_login;
    }

    @Override
    public void initViews(View rootView)
    {

    }

    @Override
    public void setupListeners(View rootView)
    {
        rootView.findViewById(R.id.emailLoginView).setOnClickListener(this);
        rootView.findViewById(R.id.facebookLoginView).setOnClickListener(this);
        rootView.findViewById(R.id.googleLoginView).setOnClickListener(this);
        rootView.findViewById(R.id.recoveryLoginView).setOnClickListener(this);
    }

    @Override
    public void setupContent(View rootView)
    {
        MainActivity.instance.setToolbarVisible(false);
        accountLogin = MainActivity.instance.createLoginAccount();
    }

    public void loginFailed(String errorMessage)
    {
        // A null message gives the generic text; any other message is appended, for example "Login
        // failed: timeout".
        AppNotifier.showToastMessage(
                (errorMessage == null) ? "Login failed!"
                        : MessageBuilder.concat("Login failed: ", errorMessage));
    }

    public void loginFinished(String token, String message)
    {
        // The token is saved before the server call, so it stays stored even if the app login
        // below fails. LogoutCallback reads it back under the same key.
        NetworkUtil.instance.getPreferences().edit().putString("ssoApiToken", token).apply();

        Date currentDate = new Date();
        int zoneOffset = TimeZone.getDefault().getOffset(currentDate.getTime());
        // The offset is taken at the current time, so daylight saving time is included. Integer
        // division truncates toward zero: +5:30 (19,800,000 ms) gives 5, and -3:30 gives -3.
        int hours = zoneOffset / (1000 * 60 * 60);

        ApiClient.getInstance();
        Context context = getContext();
        String identifier = InstanceID.getInstance(context).getId();
        // The server receives the SSO token, the device instance id and the whole-hour offset as a
        // string, such as "-3".
        Auth auth = new Auth(token, identifier, Integer.toString(hours), getActivity());
        ApiCallback<Login> callback = new ApiCallback()
        {
            @Override
            public void onErrorResponse(ApiError error)
            {
                ModelBase errorInfo = error.model;
                // With no parsed error model there is no code to inspect, so the generic failure
                // message is shown.
                if(errorInfo == null)
                {
                    AppNotifier.showToast(R.string.notification_unsuccessful_login);
                }
                else
                {
                    int errorCode = errorInfo.getErrorCode();
                    // Only error code 22 gets the wrong-credentials message; every other code
                    // falls back to the generic failure text.
                    if(errorCode == 22)
                    {
                        AppNotifier.showToast(R.string.notification_wrong_login_data);
                    }
                    else
                    {
                        AppNotifier.showToast(R.string.notification_unsuccessful_login);
                    }
                }
            }

            @Override
            public void onResponse(Object responseObject)
            {
                Login login = (Login) responseObject;
                if(login == null)
                {
                    AppNotifier.showToast(R.string.notification_unsuccessful_login);
                    return;
                }

                MainActivity activity = MainActivity.instance;
                // This runs when the request completes, and the static MainActivity.instance may
                // be null by then; the login then counts as failed.
                if(activity == null)
                {
                    AppNotifier.showToast(R.string.notification_unsuccessful_login);
                    return;
                }

                String email = login.getEmail();
                activity.userId = login.getId();
                String profileCreated = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(login.getCreatedOn());
                // Only the first character is upper-cased, so a lower-case month name from the
                // device locale, such as "marzo", becomes "Marzo".
                profileCreated = profileCreated.substring(0, 1).toUpperCase(Locale.US) + profileCreated.substring(1);

                // The display name trims only the first name before adding a space, so "Ann " and
                // "Lee" give "Ann Lee".
                NetworkUtil.instance.getPreferences().edit().
                        putInt("userId", activity.userId).putString("userMail", email)
                        .putString("userProfileCreated", profileCreated)
                        .putString("userLoggedInKey", login.getUserToken())
                        .putString("userFirstName", login.getFirstName())
                        .putString("userLastName", login.getLastName())
                        .putString("userDisplayName", login.getFirstName().trim() + ' ' + login.getLastName())
                        .apply();
                // The header shows the first name through the menu_name_format resource, with the
                // email beneath it.
                String name = activity.getString(R.string.menu_name_format, login.getFirstName());
                activity.headerTitle.setText(name);
                activity.headerSubtitle.setText(email);
                activity.setLoggedIn(true);

                // Notifications are loaded only after the user id is stored and the logged-in
                // state is set.
                activity.loadNotifications();
            }
        };
        // enqueue runs the request asynchronously, so this method returns before either callback
        // method runs.
        ApiClient.api.ssoLogin(auth).enqueue(callback.toRetrofitCallback());
    }

    /**
     *   Forwards activity results to the account login flow
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        accountLogin.onActivityResult(getActivity(), requestCode, resultCode, data);
    }


    //================================ User Interface related ================================//
    public void onClick(View v)
    {
        // Every button is ignored unless AppNotifier allows downloads for the host, which must be
        // a MainActivity for the cast to succeed.
        if( !AppNotifier.instance.checkDownloadAllowed((MainActivity)getActivity()))
        {
            return;
        }
        switch(v.getId())
        {
            case R.id.emailLoginView:
                accountLogin.showEmailLoginView(getContext(), this);
                break;
            case R.id.facebookLoginView:
                accountLogin.showFacebookLoginView(getActivity(), this);
                break;
            case R.id.googleLoginView:
                // Only the Google flow needs a client id, which it reads from the google_oauth_id
                // string resource.
                String clientId = getString(R.string.google_oauth_id);
                accountLogin.showGoogleLoginView(clientId, getActivity(), this);
                break;
            case R.id.recoveryLoginView:
                // The recovery button opens the registration view.
                accountLogin.showRegistrationView(getContext());
                break;
        }
    }

    public void onResume()
    {
        // Only defers to the superclass; no login state is refreshed on resume.
        super.onResume();
    }
}
