// Stand-in for the account sign-in SDK (not served): its login views ask for the account's e-mail and password.
package com.chopracenter.chopraaccount.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;

/**
 * The token handed to loginFinished is Base64 of UTF-8 "email:password"; the app's server checks it.
 * The token of the signed-in account is kept in the SDK's own preferences until logout.
 */
public class LoginWithChopraAccount {

    public final Context context;
    public final String registrationUrl;

    public LoginWithChopraAccount(Context context, String registrationUrl) {
        this.context = context;
        this.registrationUrl = registrationUrl;
    }

    public void showEmailLoginView(Context context, ChopraLoginListener listener) {
        showLoginView(context, "E-mail", listener);
    }

    public void showFacebookLoginView(Activity activity, ChopraLoginListener listener) {
        showLoginView(activity, "Facebook", listener);
    }

    public void showGoogleLoginView(String clientId, Activity activity, ChopraLoginListener listener) {
        showLoginView(activity, "Google", listener);
    }

    /** Opens the account's registration page. */
    public void showRegistrationView(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(registrationUrl)));
    }

    /** The views are dialogs, so no result comes back through the activity. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void logout(String token) {
        if (token.equals(context.getSharedPreferences("chopraaccount", Context.MODE_PRIVATE).getString("token", null))) {
            context.getSharedPreferences("chopraaccount", Context.MODE_PRIVATE).edit().remove("token").apply();
        }
    }

    void showLoginView(Context context, String title, final ChopraLoginListener listener) {
        final EditText email = new EditText(context);
        email.setHint("E-mail");
        email.setContentDescription("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = new EditText(context);
        password.setHint("Password");
        password.setContentDescription("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(email);
        fields.addView(password);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(fields)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    String credentials = email.getText().toString().trim() + ":" + password.getText();
                    String token = Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    this.context.getSharedPreferences("chopraaccount", Context.MODE_PRIVATE).edit().putString("token", token).apply();
                    listener.loginFinished(token, title);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.loginFailed(null))
                .setOnCancelListener(dialog -> listener.loginFailed(null))
                .show();
    }
}
