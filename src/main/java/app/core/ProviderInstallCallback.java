/*
 * Both callbacks are empty, so whether installIfNeededAsync succeeds or fails has no effect on the
 * app.
 */
package app.core;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Empty implementation of ProviderInstaller.ProviderInstallListener, passed to
 * ProviderInstaller.installIfNeededAsync by Checks.installSecurityProvider.
 */
public final class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {

    @Override
    public void onProviderInstalled() {
    }

    @Override
    public void onProviderInstallFailed(int errorCode, android.content.Intent recoveryIntent) {
    }
}
