/*
 * Billing consume listener. It refreshes the activity's library through the handler when the
 * result is 0, the billing library's OK code, and does nothing for any other result.
 */
package app.ui;

import com.bratelor.meditationchallenge.ActivityHandler;

import com.android.billingclient.api.ConsumeResponseListener;

public class ResultForwarder implements ConsumeResponseListener {

    public final ActivityHandler target;

    public ResultForwarder(ActivityHandler target) {
        this.target = target;
    }

    @Override
    public void onConsumeResponse(int result, String contactID) {
        if (result == 0) {
            target.activity.refreshLibrary();
        }
    }
}
