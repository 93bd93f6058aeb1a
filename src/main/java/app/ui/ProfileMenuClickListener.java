package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;

import app.media2.Analytics;
import e.g.a.b.i.g.g_2;
import e.g.a.b.i.g.n;

public class ProfileMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ProfileMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The profile dialog opens first, then the drawer closes with animation.
        ProfileDialogFragment.INSTANCE.showProfile(this.activity);
        MainActivity activity = this.activity;
        activity.drawerLayout.b(activity.drawerList, true);

        MainActivity main = MainActivity.instance;
        String userId = main != null ? String.valueOf(main.userId) : null;
        // Set the analytics user id, then log the menu event
        g_2 tracker = Analytics.instance.tracker;
        n task = new n(tracker, userId);
        tracker.c.execute(task);
        Analytics.instance.tracker.c(null, "menu_profile", null, false, true, null);
    }
}
