/*
 * Home button handler. It clears the activity's fragments, reopens the current challenge's album
 * with no track chosen (-1), and then sets openOnSecondPage.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;

public class HomeClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public HomeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.popFragmentsOf(activity,true);
        activity.openAlbum(activity.currentChallenge, -1);
        activity.openOnSecondPage = true;
    }
}
