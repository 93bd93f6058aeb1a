package app.ui;

import android.content.DialogInterface;

import app.media.NetworkUtil;

/**
 * Positive button of the outdated-version dialog. The owner is accepted but not kept.
 */
public class OfflineModeClickListener implements DialogInterface.OnClickListener {
    public OfflineModeClickListener(AppVersionCheckCallback _owner) {
    }

    @Override
    public void onClick(DialogInterface _dialog, int _id) {
        // Offline mode
        NetworkUtil.networkDisabled = true;
    }
}
