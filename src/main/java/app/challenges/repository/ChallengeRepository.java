/*
 * Keeps one shared, in-memory copy of the signed-in user's favourites, recents and played
 * statuses. A favourite change edits the local list at once, then queues an add or remove request
 * with Retrofit's enqueue without waiting for its answer. refresh replaces both server lists when
 * their answers arrive, and each answer redraws the library lists. reset empties everything at
 * sign-out.
 */
package app.challenges.repository;

import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.FavoriteRecentData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.library.items.FavouriteItem;
import app.library.items.PlainFavouriteItem;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;
import app.ui.SilentCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's favourites, recently played items and played statuses. Favourites and recents are
 * kept on the server (favorites/{type}/{id}, history/{type}/{id}); played statuses stay on the
 * device and are saved with the library (MainActivity.saveLibrary).
 */
public class ChallengeRepository {

    public static final ChallengeRepository INSTANCE = new ChallengeRepository();

    /**
     * null until the favourites have come from the server.
     */
    public ArrayList<FavouriteItem> favourites;

    /**
     * Newest first.
     */
    public ArrayList<PlainFavouriteItem> recentItems = new ArrayList<>();
    public boolean recentItemsChanged;

    public final HashMap<Integer, PlayedStatus> playedStatuses = new HashMap<>();

    /**
     * A linear scan that counts only track items, so a lesson favourite with the same id gives
     * false. While favourites is still null this is always false.
     */
    public boolean isFavourite(int trackId) {
        if (favourites != null)
            for (FavouriteItem item : favourites)
                if (item.isTrack() && item.trackId == trackId)
                    return true;
        return false;
    }

    public void toggleFavourite(TrackData track) {
        // Reads the current state first, so two calls in a row restore it and send two requests.
        setTrackFavourite(track.getId(), track.getProductId(), !isFavourite(track.getId()));
    }

    public void setTrackFavourite(int trackId, int productId, boolean favourite) {
        setFavourite(new FavouriteItem(trackId, productId), trackId, favourite);
    }

    public void setLessonFavourite(int lessonId, String lessonTitle, int productId, boolean favourite) {
        setFavourite(new FavouriteItem(lessonId, lessonTitle, productId), lessonId, favourite);
    }

    /**
     * contains and remove rely on FavouriteItem's equals. Adding an item already present, or
     * removing one that is absent, changes nothing and sends no request. A list created here is
     * replaced wholesale when a later refresh answers.
     */
    public void setFavourite(FavouriteItem item, int id, boolean favourite) {
        if (favourites == null)
            favourites = new ArrayList<>();
        String type = item.getFavouriteType().toString();
        if (favourite && !favourites.contains(item)) {
            favourites.add(item);
            ApiClient.api.addFavorite(type, id).enqueue(new SilentCallback(MainActivity.instance).toRetrofitCallback(false));
        } else if (!favourite && favourites.remove(item)) {
            ApiClient.api.removeFavorite(type, id).enqueue(new SilentCallback(MainActivity.instance).toRetrofitCallback(false));
        }
    }

    /**
     * Sends a recent item to the server; the caller has already put it in recentItems.
     */
    public void storeRecentItem(PlainFavouriteItem item) {
        // The type string tells the server which kind of id follows: a track sends trackId,
        // anything else sends lessonId.
        int id = item.isTrack() ? item.trackId : item.lessonId;
        ApiClient.api.addRecent(item.getFavouriteType().toString(), id).enqueue(new SilentCallback(MainActivity.instance).toRetrofitCallback(false));
    }

    public void setPlayedStatus(int trackId, PlayedStatus status) {
        // Keyed by track id only, so a new status replaces the earlier one for that track.
        playedStatuses.put(trackId, status);
    }

    public void resetPlayedStatus(int trackId) {
        playedStatuses.remove(trackId);
    }

    /**
     * Reloads favourites and recents from the server (after the library has loaded, so their
     * tracks and challenges are found in it), then the library lists.
     */
    public void refresh() {
        // The two requests run independently and may answer in either order, so the lists can be
        // redrawn twice. On an error answer the old value stays, and favourites stays null if it
        // never loaded.
        ApiClient.api.getFavorites().enqueue(new ApiCallback<Collection<FavoriteRecentData>>() {
            @Override
            public void onResponse(Collection<FavoriteRecentData> response) {
                ArrayList<FavouriteItem> items = new ArrayList<>();
                for (FavoriteRecentData data : response.getData())
                    items.add(new FavouriteItem(data));
                favourites = items;
                reloadLists();
            }

            @Override
            public void onErrorResponse(ApiError error) {
            }
        }.toRetrofitCallback(false));
        ApiClient.api.getHistory().enqueue(new ApiCallback<Collection<FavoriteRecentData>>() {
            @Override
            public void onResponse(Collection<FavoriteRecentData> response) {
                ArrayList<PlainFavouriteItem> items = new ArrayList<>();
                for (FavoriteRecentData data : response.getData())
                    items.add(new PlainFavouriteItem(data));
                recentItems = items;
                // A list fresh from the server has no local changes, so the flag goes back to
                // false.
                recentItemsChanged = false;
                reloadLists();
            }

            @Override
            public void onErrorResponse(ApiError error) {
            }
        }.toRetrofitCallback(false));
    }

    public static void reloadLists() {
        // Skipped while the library screen or its adapter does not exist yet.
        if (FragmentLibraryHost.instance != null && FragmentLibraryHost.instance.adapter != null)
            FragmentLibraryHost.instance.reloadData();
    }

    /**
     * Forgets everything of the signed-out user.
     */
    public void reset() {
        // Back to null rather than empty, so isFavourite answers false until the next refresh. The
        // recents and status collections are cleared in place, so a holder of the same map, such
        // as PlaylistTrackAdapter, sees them empty too.
        favourites = null;
        recentItems.clear();
        recentItemsChanged = false;
        playedStatuses.clear();
    }
}
