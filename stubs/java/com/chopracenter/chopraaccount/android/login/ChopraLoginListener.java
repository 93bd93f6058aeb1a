// Stand-in for the account sign-in SDK (not served): what a login view reports back.
package com.chopracenter.chopraaccount.android.login;

public interface ChopraLoginListener {

    void loginFailed(String errorMessage);

    void loginFinished(String token, String message);
}
