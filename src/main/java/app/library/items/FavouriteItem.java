/*
 * Represents one favourite entry in the library list, either a track (trackId set, lessonId 0) or
 * a lesson, and draws it into a list row. The constructors and deserialization look up the
 * transient track and challenge in MainActivity.instance.libraryChallenges by productId, so that
 * map must exist before any item is built or read back. The FavoriteRecentData constructor falls
 * back to the track, lesson title and challenge carried in the data when the lookup leaves them
 * empty. updateView builds the row's title, subtitle and image from whatever was resolved, and a
 * long click opens a FavouriteDialogFragment. Only the ids and the optional title are serialized.
 */
package app.library.items;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.FavoriteRecentData;
import com.bratelor.meditationchallenge.rest.model.FavoriteRecentType;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.core.MediaUtils;

import app.media.ViewBinder;
import app.ui.FavouriteDialogFragment;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class FavouriteItem extends ViewBinder implements Serializable, Comparable {
    /**
     * Nonzero together with a zero lessonId marks a track entry; see isTrack.
     */
    public int trackId;
    public int productId;
    /**
     * A nonzero lessonId makes the item a lesson, whatever trackId holds.
     */
    public int lessonId;
    public String lessonTitle;

    /**
     * Not serialized; loadTrack rebuilds these from the shared challenge map after construction or
     * deserialization.
     */
    public transient TrackData track;
    public transient ChallengeData challenge;

    public FavouriteItem(TrackData track) {
        this(track.getId(), track.getProductId());
    }

    public FavouriteItem(int trackId, int productId) {
        this.trackId = trackId;
        this.productId = productId;
        // loadTrack reads MainActivity.instance, so the main activity must already be created when
        // this runs.
        this.loadTrack();
    }

    public FavouriteItem(int lessonId, String lessonTitle, int productId) {
        this.lessonId = lessonId;
        this.lessonTitle = lessonTitle;
        this.productId = productId;
        this.loadChallenge();
    }

    public FavouriteItem(FavoriteRecentData data) {
        if (data.isTrack()) {
            this.trackId = data.getTrackId();
            this.productId = data.getProductId();
            this.loadTrack();
            // The data's own track is used only when the map lookup found none, so a track
            // resolved from the map takes precedence.
            if (this.track == null && data.getTrack() != null) {
                this.track = data.getTrack();
            }
        } else {
            this.lessonId = data.getLessonId();
            this.productId = data.getProductId();
            this.loadChallenge();
            if (this.lessonTitle == null && data.getLesson() != null) {
                this.lessonTitle = data.getLesson().title;
            }
        }
        // Runs for both tracks and lessons, filling the challenge from the data only when
        // productId was not in the map.
        if (this.challenge == null && data.getChallengeData() != null) {
            this.challenge = data.getChallengeData();
        }
    }

    private void readObject(java.io.ObjectInputStream in)
            throws IOException {
        trackId = in.readInt();
        productId = in.readInt();
        lessonId = in.readInt();
        try {
            // A null title is not written by writeObject, so this read fails with an IOException
            // and the catch leaves the title null.
            lessonTitle = in.readUTF();
        } catch (IOException e) {
            // No title was written
            lessonTitle = null;
        }
        // A track reloads its track and challenge, a lesson only its challenge, as the
        // constructors do.
        if (isTrack()) {
            loadTrack();
        } else {
            loadChallenge();
        }
    }

    private void writeObject(java.io.ObjectOutputStream out)
            throws IOException {
        // The read order in readObject must match this exactly: trackId, productId, lessonId, then
        // the title only when it is non-null.
        out.writeInt(trackId);
        out.writeInt(productId);
        out.writeInt(lessonId);
        if (lessonTitle != null) {
            out.writeUTF(lessonTitle);
        }
    }

    @Override
    public int compareTo(Object another) {
        FavouriteItem item = (FavouriteItem) another;
        // Items without a loaded track come after the loaded tracks, which are ordered by day.
        if (this.track == null || item.track == null) {
            // Example: this item has no track and the other has one, giving 1 - 0 = 1, so this
            // sorts after; when both lack a track the result is 0.
            return (this.track == null ? 1 : 0) - (item.track == null ? 1 : 0);
        }
        if (track.getDay() < item.track.getDay())
            return -1;
        if (track.getDay() == item.track.getDay())
            return 0;
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavouriteItem that = (FavouriteItem) o;

        // The loaded track, challenge and lessonTitle play no part in equality.
        if (productId != that.productId || trackId != that.trackId) {
            return false;
        }

        // A lessonId of 0 on this item matches any lessonId on the other; a nonzero one must match
        // exactly.
        return lessonId == 0 || lessonId == that.lessonId;
    }

    public int getTrackIndex() {
        // The wrapper maps a trackId to its position in the challenge's track list; with no
        // challenge or an unknown trackId the result is 0, the first position.
        if (challenge != null && challenge.getTrackDataWrapper().containsKey(trackId)) {
            return challenge.getTrackDataWrapper().get(trackId);
        } else {
            return 0;
        }
    }

    public FavoriteRecentType getFavouriteType() {
        return isTrack() ? FavoriteRecentType.TRACKS : FavoriteRecentType.SESSIONS;
    }

    public void loadChallenge() {
        HashMap<Integer, ChallengeData> challenges = MainActivity.instance.libraryChallenges;
        // A productId missing from the map leaves challenge unchanged rather than clearing it.
        if (challenges.containsKey(productId)) {
            challenge = challenges.get(productId);
        }
    }

    @Override
    public int hashCode() {
        // Uses only trackId and productId, the two fields equals compares in every case. Example:
        // trackId 5, productId 2 gives 31 * 5 + 2 = 157.
        int result = trackId;
        result = 31 * result + productId;
        return result;
    }

    public int getLayoutResourceId() {
        return R.layout.listitem_library_favourite;
    }

    public boolean isTrack() {
        // Example: lessonId 0 and trackId 12 is a track; lessonId 3 is a lesson whatever trackId
        // is; both zero counts as a lesson.
        return lessonId == 0 && trackId != 0;
    }

    public void loadTrack() {
        HashMap<Integer, ChallengeData> challenges = MainActivity.instance.libraryChallenges;
        if (challenges.containsKey(productId)) {
            challenge = challenges.get(productId);
            // Needs both the id-to-position wrapper and the track list. An unknown trackId yields
            // index 0, so the first track of the challenge is taken.
            if (challenge.getTrackDataWrapper() != null && challenge.getTrackData() != null) {
                int index = getTrackIndex();
                track = challenge.getTrackData().get(index);
            }
        }
    }

    @Override
    public void updateView(View view) {
        super.updateView(view);
        TextView name = view.findViewById(R.id.name);

        TextView description;

        description = view.findViewById(R.id.shortDesc1);


        String libraryName;
        Resources res = App.appContext.getResources();
        // Title precedence: the track's formatted day and title, then the lesson title, then the
        // no-data string.
        if (track != null) {
            String dayFormat;
            if (track.isSpanish()) {
                dayFormat = res.getString(R.string.day_with_index_and_title_spanish);
            } else {
                dayFormat = res.getString(R.string.day_with_index_and_title);
            }
            // The format string receives the day number first and the track title second.
            libraryName = String.format(dayFormat, track.getDay(), track.getTitle());
        } else if (lessonTitle != null) {
            libraryName = lessonTitle;
        } else {
            libraryName = res.getString(R.string.favourite_journal_no_data);
        }

        name.setText(libraryName);

        description.setText(challenge != null ? challenge.getName() : App.appContext.getResources().getString(R.string.favourite_journal_no_data));

        // With no challenge, and either no track or neither a lesson id nor a title, the row gets
        // only its texts; no long-click listener is set and no image is loaded.
        if (challenge == null && (track == null || (lessonId == 0 && lessonTitle == null))) {
            return;
        }

        ImageView image = view.findViewById(R.id.image);

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Program challenges open the dialog for the lesson by id and title; any other
                // type opens it for the track, with lesson id 0 and no title.
                if (challenge.getType() == ChallengeData.TYPE_PROGRAM) {
                    if (challenge != null && lessonTitle != null) {
                        FavouriteDialogFragment.newInstance(null, challenge, lessonId, lessonTitle).show((MainActivity) FragmentLibraryHost.instance.getActivity());
                    }
                } else {
                    if (challenge != null && track != null) {
                        FavouriteDialogFragment.newInstance(track, challenge, 0, null).show((MainActivity) FragmentLibraryHost.instance.getActivity());
                    }
                }

                return true;
            }
        });

        // The row image always comes from the challenge, not from the track.
        MediaUtils.loadImage(challenge.getLibraryImage(), image);

    }
}
