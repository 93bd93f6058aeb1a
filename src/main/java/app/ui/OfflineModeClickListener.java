/*
 * Handles the outdated-version dialog's positive button, set by AppVersionCheckCallback, by
 * setting the static NetworkUtil.networkDisabled flag.
 */
package app.ui;

import android.content.DialogInterface;

import app.media.NetworkUtil;

public class OfflineModeClickListener implements DialogInterface.OnClickListener {
    public OfflineModeClickListener(AppVersionCheckCallback owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Offline mode
        NetworkUtil.networkDisabled = true;
    }
}
