/*
 * Refreshes track data for a challenge that may already have some. Unlike the load callback, an
 * error falls back to the existing track data when there is any. On success it requests the
 * journal and makes the challenge current rather than selecting it.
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

public class AlbumRefreshCallback extends ApiCallback {
    public final MainActivity activity;
    public final ChallengeData challenge;

    public AlbumRefreshCallback(MainActivity activity, ChallengeData challenge) {
        this.activity=activity;
        this.challenge=challenge;
    }

    @Override
    public void onErrorResponse(ApiError error) {
        // With no earlier track data there is nothing to open, so only a toast appears.
        if(challenge.getTrackData()==null){
            AppNotifier.showToastMessage("Album could not be loaded");
        }else{
            MainActivity.selectChallenge(activity, challenge);
        }
    }

    @Override
    public void onResponse(Object response) {
        Collection collection=(Collection)response;
        // An empty or null response keeps the current track data. The list is sorted in place
        // before it is copied.
        if(collection!=null && collection.getData()!=null && collection.getData().size()!=0) {
            Collections.sort(collection.getData());
            challenge.setTrackData(new ArrayList<>(collection.getData()));

            MainActivity.requestJournal(activity, challenge);
            activity.setCurrentChallenge(challenge);
        } else {
            AppNotifier.showToastMessage("No data in the object...");
        }
    }
}
