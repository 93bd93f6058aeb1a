/*
 * Turns a library response into the activity's current set of user challenges, and keeps state and
 * track data from records loaded earlier. On success, the user-challenge map and the id list are
 * snapshotted, cleared and rebuilt from the response, while the library-challenge map is updated
 * entry by entry. A database row is inserted for any id that has no cache entry yet. Both the
 * success path and the error path finish by running the activity's pending actions, so queued work
 * proceeds whether or not the load worked.
 */
package app.ui;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;

import app.core.AppNotifier;
import app.core.DownloadManager;
import app.challenges.repository.ChallengeRepository;
import app.challenges.database.Library;
import app.network.ApiCallback;
import app.network.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the library response and merges the loaded challenges with the previously loaded ones.
 */
public class LibraryResponseListener extends ApiCallback {
    public final MainActivity.LibraryLoader owner;

    public LibraryResponseListener(MainActivity.LibraryLoader owner) {
        this.owner = owner;
    }

    /**
     * Shows a toast and leaves every map and list as it was.
     */
    @Override
    public void onErrorResponse(ApiError error) {
        AppNotifier.showToast(R.string.library_not_loaded);
        owner.activity.runPendingActions();
    }
    @Override
    public void onResponse(Object object) {
        Collection collection = (Collection) object;
        // The copy is taken before clearing, because it is the only source left for restoring the
        // track lists of challenges that were shown before.
        Map<Integer, ChallengeData> prevLibraryChallenges = new HashMap<>(owner.activity.userChallenges);
        owner.activity.userChallenges.clear();
        owner.activity.libraryIds.clear();

        // For a null or empty response, the maps stay cleared and the repository refresh is
        // skipped.
        if (collection != null && collection.getData() != null && !collection.getData().isEmpty()) {
            for (ChallengeData data : (List<ChallengeData>) collection.getData()) {
                // A type 4 entry that is already known keeps its stored record, and the incoming
                // data is dropped.
                if (owner.activity.libraryChallenges.containsKey(data.getId()) &&
                        data.getType() == 4) {
                    ChallengeData startedData =
                            owner.activity.libraryChallenges.get(data.getId());
                    owner.activity.libraryChallenges.put(data.getId(), startedData);
                    owner.activity.userChallenges.put(data.getId(), startedData);
                    owner.activity.libraryIds.add(data.getId());
                } else {
                    // Known ids inherit their earlier download state and challenge type. New ids
                    // start as not downloaded, user library entries.
                    if (owner.activity.libraryChallenges.containsKey(data.getId())) {
                        data.setChallengeState(owner.activity.libraryChallenges.get(data.getId()).getChallengeState());
                        data.setChallengeType(owner.activity.libraryChallenges.get(data.getId()).getChallengeType());
                    } else {
                        data.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                        data.setChallengeType(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY);
                    }

                    // With no cache entry, any values copied above are reset to not downloaded and
                    // user library. A Library row is only inserted when no row with that id exists
                    // yet.
                    if (owner.activity.cacheManager.getLibraryEntry(data.getId()) == null) {
                        DownloadManager cacheManager = owner.activity.cacheManager;
                        Library library = new Library(Long.valueOf(data.getId()), Boolean.FALSE, Boolean.FALSE);
                        if (cacheManager.libraryDao.load(library.id) == null) {
                            cacheManager.libraryDao.insert(library);
                            String message = "Library " + library.id + " has successfully been added!";
                        } else {
                            String message = "Library " + library.id + " has been already added!";
                        }

                        data.setChallengeType(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY);
                        data.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                    }

                    // The else branch runs whenever this condition fails, including when the
                    // incoming record already has tracks. A cached entry's tracks then replace
                    // them.
                    if ((data.getTrackData() == null) && prevLibraryChallenges.containsKey(data.getId())) {
                        ChallengeData oldData = prevLibraryChallenges.get(data.getId());
                        if (oldData.getTrackData() != null) {
                            // Sorts the old list in place before copying it, so the stored list
                            // ends up sorted too.
                            Collections.sort(oldData.getTrackData());
                            data.setTrackData(new ArrayList<>(oldData.getTrackData()));
                        }
                    } else if (owner.cachedChallenges != null &&
                            owner.cachedChallenges.containsKey(data.getId())) {
                        ChallengeData oldData = (ChallengeData) owner.cachedChallenges.get(data.getId());
                        if (oldData.getTrackData() != null) {
                            Collections.sort(oldData.getTrackData());
                            data.setTrackData(new ArrayList<>(oldData.getTrackData()));
                        }
                    }

                    owner.activity.libraryChallenges.put(data.getId(), data);
                    owner.activity.userChallenges.put(data.getId(), data);
                    owner.activity.libraryIds.add(data.getId());
                }
            }
            // Runs once, after every entry has been merged.
            ChallengeRepository.INSTANCE.refresh();
        }
        // Runs in both the empty-response and the filled-response cases.
        owner.activity.runPendingActions();
    }
}
