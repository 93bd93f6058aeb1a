/*
 * Handles the API reply for a challenge's tracks. On success it sorts the returned items, stores a
 * copy as the challenge's track data and selects the challenge in MainActivity. Errors and empty
 * replies only show a toast.
 */
package app.ui;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;

import app.core.AppNotifier;
import app.network.ApiCallback;
import app.network.ApiError;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumLoadCallback extends ApiCallback {
    public final MainActivity activity;
    public final ChallengeData challenge;

    public AlbumLoadCallback(MainActivity activity, ChallengeData challenge) {
        this.activity = activity;
        this.challenge = challenge;
    }

    @Override
    public void onErrorResponse(ApiError error) {
        AppNotifier.showToastMessage("Album could not be loaded");
    }

    @Override
    public void onResponse(Object response) {
        Collection collection=(Collection)response;
        if(collection==null||collection.getData()==null||collection.getData().size()==0) {
            AppNotifier.showToastMessage("No data in the object...");
        } else {
            // Sorts by the items' natural order and changes the response's own list before the
            // copy is taken.
            Collections.sort(collection.getData());
            challenge.setTrackData(new ArrayList<>(collection.getData()));

            MainActivity.selectChallenge(activity, challenge);
        }
    }
}
