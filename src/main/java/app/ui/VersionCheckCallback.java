/*
 * Decides what happens after the server reports a challenge's latest version. The challenge is
 * opened as it is, has its lessons loaded, is re-downloaded, or the user is asked. onComplete
 * either runs here or is passed on to loadLessons or the update dialog.
 */
package app.ui;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.OpenChallengeAction;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.VersionNumber;

import app.media.ActionCallback;
import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.core.TrackDownloader;
import app.network.ApiCallback;
import app.network.ApiError;

public class VersionCheckCallback extends ApiCallback {
    public final MainActivity activity;
    public final ChallengeData challenge;
    public final ActionCallback onComplete;

    public VersionCheckCallback(MainActivity activity, ChallengeData challenge, ActionCallback onComplete) {
        super();
        this.activity = activity;
        this.challenge = challenge;
        this.onComplete = onComplete;
    }

    @Override
    public void onErrorResponse(ApiError error) {
        // After an error the challenge still opens when its sessions are loaded, and onComplete
        // runs in both cases.
        if(challenge.sessions==null){
            AppNotifier.showToastMessage("Album could not be loaded");
        }else{
            MainActivity.openChallenge(activity, challenge);
        }
        if (onComplete!=null){
            onComplete.doAction();
        }
    }

    @Override
    public void onResponse(Object response) {
        VersionNumber versionNumber=(VersionNumber)response;
        if(versionNumber!=null) {
            // Only a higher online version leads to an update. An equal or lower one opens the
            // challenge directly.
            if(challenge.getVersionNumber()<versionNumber.getOnlineProductVersion()) {
                    // Nothing is stored yet, so this only loads the lessons for the new version.
                    if (challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED) {
                        activity.loadLessons(challenge, versionNumber.getOnlineProductVersion(), onComplete);
                    } else {
                        // The automatic re-download happens on an unmetered network, or on any
                        // network while wifiOnly is off.
                        if (NetworkUtil.isUnmeteredNetwork() || (NetworkUtil.isOnline()&& !NetworkUtil.instance.getPreferences().getBoolean("wifiOnly",false))){
                            AppNotifier.showToastMessage(activity.getString(R.string.alert_download_update_automatic,challenge.getName()));
                            // Drop the outdated files and download the new version
                            TrackDownloader.instance.removeDownloadables(challenge.getDownloadables());
                            challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                            // onComplete is handed over inside an OpenChallengeAction together
                            // with the activity and challenge, rather than passed on directly.
                            activity.loadLessons(challenge, versionNumber.getOnlineProductVersion(), new OpenChallengeAction(activity, onComplete, challenge));
                        } else if (challenge.getRefreshSkipped()%5==0){
                            activity.showDownloadUpdateDialog(challenge, versionNumber.getOnlineProductVersion(), onComplete);
                        } else {
                            challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.ERROR);
                            challenge.setRefreshSkipped(challenge.getRefreshSkipped()+1);
                            MainActivity.openChallenge(activity, challenge);
                            if (onComplete!=null) {
                                onComplete.doAction();
                            }
                        }
                    }
                } else {
                MainActivity.openChallenge(activity, challenge);
                    if (onComplete!=null) {
                        onComplete.doAction();
                    }
                }
        } else {
            // A null reply leaves the challenge unopened but still runs onComplete.
            AppNotifier.showToastMessage("No data in the object...");
            if (onComplete!=null) {
                onComplete.doAction();
            }
        }
    }
}
