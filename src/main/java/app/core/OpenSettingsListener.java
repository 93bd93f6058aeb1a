/*
 * Click handler for the Settings button in AppNotifier's Wi-Fi dialog. It opens the settings
 * screen and then dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

import com.bratelor.meditationchallenge.MainActivity;

import app.ui.SettingsFragment;

public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public OpenSettingsListener(AppNotifier notifier, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Does not open a second settings screen when one is already the current fragment.
        if (!(activity.getCurrentFragment() instanceof SettingsFragment)) {
            new SettingsFragment().show(activity);
        }
        dialogInterface.dismiss();
    }
}
