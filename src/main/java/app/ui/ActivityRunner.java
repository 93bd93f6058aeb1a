/*
 * A Runnable that, when run, starts the activity's billing client and passes that same activity to
 * start.
 */
package app.ui;

import com.bratelor.meditationchallenge.MainActivity;

public class ActivityRunner implements Runnable
{
    public final MainActivity activity;

    public ActivityRunner(MainActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.billingClient.start(activity);
    }
}
