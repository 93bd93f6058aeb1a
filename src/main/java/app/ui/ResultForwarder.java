package app.ui;

import com.bratelor.meditationchallenge.ActivityHandler;

import e.a.a.a.p;

public class ResultForwarder implements p {

    public final ActivityHandler target;

    public ResultForwarder(ActivityHandler target) {
        this.target = target;
    }

    @Override
    public void a(int result, String contactID) {
        // Only result 0 refreshes the library. Other results and contactID are ignored.
        if (result == 0) {
            target.activity.refreshLibrary();
        }
    }
}
