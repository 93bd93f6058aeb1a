/*
 * Handles a dialog button by finishing the MainActivity held by its AppVersionCheckCallback, which
 * sets it as the outdated-version dialog's negative button.
 */
package app.ui;

import android.content.DialogInterface;

public class FinishAppClickListener implements DialogInterface.OnClickListener {
    public final AppVersionCheckCallback owner;

    public FinishAppClickListener(AppVersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exit the App
        owner.activity.finish();
    }
}
