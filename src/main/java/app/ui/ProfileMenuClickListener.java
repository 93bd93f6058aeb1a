/*
 * Opens the profile dialog from the navigation drawer, closes the drawer, then records the menu
 * choice with analytics under the current user id.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;

import app.media2.Analytics;

public class ProfileMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ProfileMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ProfileDialogFragment.INSTANCE.show(this.activity);
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawer(activity.drawerList, true);

        MainActivity main = MainActivity.instance;
        // Without an activity instance, a null user id is sent.
        String userId = main != null ? String.valueOf(main.userId) : null;
        // Set the analytics user id, then log the menu event
        Analytics.analytics.setUserId(userId);
        Analytics.analytics.logEvent("menu_profile", null);
    }
}
