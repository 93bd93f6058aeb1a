/*
 * Feeds a ListView with one row per challenge track, showing day and title, played status, a
 * favourite toggle, a download icon and download progress. The constructor works out which
 * positions count as visible for SAMPLE and FREE challenges. It picks the selected row from a
 * pending notification day or the first available track, then shuffles the visible positions after
 * the first. getView reads shared state from the DownloadManager, TrackDownloader and
 * ChallengeRepository singletons each time a row is drawn, so rows reflect changes only after a
 * redraw.
 */
package app.challenges.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData.CHALLENGE_TYPE;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.media.NetworkUtil;
import app.core.DownloadManager;
import app.core.TrackDownloader;
import app.challenges.database.DownloadedTrackData;
import app.challenges.database.Library;
import app.challenges.repository.ChallengeRepository;
import app.challenges.repository.PlayedStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PlaylistTrackAdapter extends BaseAdapter {

    public Context context;
    public List<TrackData> tracks;
    public DownloadManager downloadManager;
    /**
     * Index into tracks of the highlighted row; it can be -1 when no track is available, and then
     * no row is highlighted.
     */
    public int selectedPosition;
    public CHALLENGE_TYPE challengeType;
    /**
     * Holds indices into tracks, not row numbers; for SAMPLE and FREE challenges only available
     * tracks appear.
     */
    public ArrayList<Integer> visiblePositions;
    /**
     * Refers to the repository's own map object keyed by track id, so getView sees its current
     * entries.
     */
    public HashMap<Integer, PlayedStatus> playedStatuses;

    public PlaylistTrackAdapter(Context context, List<TrackData> tracks, int selectedTrackPosition, CHALLENGE_TYPE challengeType) {
        this.context = context;
        this.tracks = tracks;
        selectedPosition = selectedTrackPosition;
        downloadManager = DownloadManager.instance;
        this.challengeType = challengeType;

        playedStatuses = ChallengeRepository.INSTANCE.playedStatuses;
        int firstAvailablePosition = -1;

        int trackCount = tracks.size();
        visiblePositions = new ArrayList<>();
        for (int i = 0; i < trackCount; i++) {
            // A null type or any other type makes every track visible. Example: availability [no,
            // yes, yes] gives visiblePositions [1, 2] and firstAvailablePosition 1.
            if (challengeType != null && (challengeType.equals(CHALLENGE_TYPE.SAMPLE) || challengeType.equals(CHALLENGE_TYPE.FREE))) {
                if (tracks.get(i).isAvailable()) {
                    if (firstAvailablePosition == -1) firstAvailablePosition = i;
                    visiblePositions.add(i);
                }
            } else {
                visiblePositions.add(i);
            }
        }

        // a day number stored by a notification overrides the selection once
        int selectedDayNumber = NetworkUtil.instance.getPreferences().getInt("notification_dayNumber", -1);
        if (selectedDayNumber != -1) {
            // The stored value is a 1-based day number, so day 3 selects position 2; it is not
            // checked against the track count or visibility.
            selectedPosition = selectedDayNumber - 1;
            // Removing the key makes the override apply to one adapter construction only.
            NetworkUtil.instance.getPreferences().edit().remove("notification_dayNumber").apply();
        } else if (!visiblePositions.contains(selectedPosition)) {
            // Reached when the position is out of range or not visible; the fallback stays -1
            // outside SAMPLE and FREE challenges, since only those set it.
            selectedPosition = firstAvailablePosition;
        }

        // shuffle all positions except the first one
        Random rand = new Random();
        for (int i = 1; i < visiblePositions.size(); i++) {
            // randomIdx falls in 1..size-1, so index 0 is never swapped; the loop runs only with
            // at least two entries, which keeps the nextInt bound positive. Example: [1, 2, 3] may
            // become [1, 3, 2].
            int randomIdx = rand.nextInt(visiblePositions.size() - 1) + 1;
            int temp = visiblePositions.get(i);
            visiblePositions.set(i, visiblePositions.get(randomIdx));
            visiblePositions.set(randomIdx, temp);
        }
    }

    public TrackData getTrack(int position) {
        return tracks.get(position);
    }

    /**
     * Redraws every row so the highlight moves, then stores the new position under
     * mediaCurrentlySelectedInChallenge.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();

        NetworkUtil.instance.getPreferences().edit().putInt("mediaCurrentlySelectedInChallenge", this.selectedPosition).apply();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int index) {
        return tracks.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static void startDownload(TrackData track, View view) {
        TrackDownloader.instance.enqueue(track, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are recycled, so a reused view still carries the previous track's background,
        // icons, listeners and text until they are set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listitem_playlist, parent, false);
        } else {
            view = convertView;
        }
        TextView titleTextView = view.findViewById(R.id.playlistListTitle);
        ImageView downloadIconImageView = view.findViewById(R.id.playlistDownloadIcon);
        ImageView trackImageView = view.findViewById(R.id.playlistTrackImage);
        ImageView statusIconImageView = view.findViewById(R.id.playlistPlayedStatusIcon);
        ImageView favouriteImageView = view.findViewById(R.id.playlistFavouriteIcon);
        TextView progressTextView = view.findViewById(R.id.playlistProgressTxt);

        TrackData track = tracks.get(position);
        // A non-null result marks this single track as downloaded for the icon choice below.
        DownloadedTrackData downloadedTrack = downloadManager.getTrack(track.getProductId(), track.getId());

        if (challengeType != null && (challengeType.equals(CHALLENGE_TYPE.SAMPLE) || challengeType.equals(CHALLENGE_TYPE.FREE))) {
            // A clickable row view takes the tap itself, so for unavailable tracks the ListView's
            // item-click callback does not fire, while available rows leave the tap to the list.
            view.setClickable(!track.isAvailable());
            titleTextView.setTextColor(context.getResources().getColor(track.isAvailable() ? R.color.white : R.color.general_unselectable_grey));
        }

        // The selected row's white title, or the unselected row's black title, replaces the colour
        // set just above.
        if (position == selectedPosition) {
            view.setBackgroundResource(R.drawable.purple_gradient);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                titleTextView.setTextColor(context.getResources().getColor(R.color.white));
            else
                titleTextView.setTextColor(context.getResources().getColor(R.color.white, null));
        } else {
            view.setBackgroundResource(0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                titleTextView.setTextColor(context.getResources().getColor(R.color.general_black));
            else
                titleTextView.setTextColor(context.getResources().getColor(R.color.general_black, null));
        }
        // An unavailable track of a SAMPLE or FREE challenge keeps its grey title, selected or not.
        if (challengeType != null && (challengeType.equals(CHALLENGE_TYPE.SAMPLE) || challengeType.equals(CHALLENGE_TYPE.FREE)) && !track.isAvailable())
            titleTextView.setTextColor(context.getResources().getColor(R.color.general_unselectable_grey));

        // A track with no recorded status shows the new icon.
        if (playedStatuses.containsKey(track.getId())) {
            switch (playedStatuses.get(track.getId())) {
                case STARTED:
                    statusIconImageView.setImageResource(R.drawable.play_status_started);
                    break;
                case PLAYED:
                    statusIconImageView.setImageResource(R.drawable.play_status_played);
                    break;
            }
        } else {
            statusIconImageView.setImageResource(R.drawable.play_status_new);
        }

        app.core.MediaUtils.loadImage(track.getImage(), trackImageView);

        Library library = downloadManager.getLibraryEntry(track.getProductId());
        // hasToDownload is true when the product has no library entry or its entry is not marked
        // downloaded. The downloaded icon shows when the whole library is downloaded or this track
        // has a record. Otherwise the icon hides when offline or for a free challenge, and in any
        // other case it offers a download. Example: no library entry and no track record while
        // online gives the black clickable icon.
        boolean hasToDownload = library == null || !library.isDownloaded;
        if (!hasToDownload || downloadedTrack != null) {
            // display a downloaded icon; a recycled row's download listener is dropped
            downloadIconImageView.setVisibility(View.VISIBLE);
            downloadIconImageView.setOnClickListener(null);
            downloadIconImageView.setClickable(false);
            ImageViewCompat.setImageTintList(downloadIconImageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.general_purple)));
        } else if (!NetworkUtil.isOnline() || MainActivity.instance.isFreeChallenge(track.getProductId())) {
            downloadIconImageView.setVisibility(View.GONE);
        } else {
            ImageViewCompat.setImageTintList(downloadIconImageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.general_black)));
            // The lambda captures this row's track, replacing any listener a recycled row held.
            downloadIconImageView.setOnClickListener(view1 -> startDownload(track, view1));
            downloadIconImageView.setVisibility(View.VISIBLE);
        }

        TrackDownloader downloader = TrackDownloader.instance;
        // Progress shows only on the row of the track the downloader is currently working on;
        // other rows hide it.
        if (downloader.currentProductId == track.getProductId() && downloader.currentTrackId == track.getId()) {
            progressTextView.setVisibility(View.VISIBLE);
            if (downloader.currentTrackId == track.getId()) {
                // %% prints a literal percent sign, so progress 42 shows as 42%.
                progressTextView.setText(String.format("%s%%", String.valueOf(downloader.progress)));
            } else {
                progressTextView.setText("0%");
            }
        } else {
            progressTextView.setVisibility(View.GONE);
        }

        ImageViewCompat.setImageTintList(favouriteImageView, ColorStateList.valueOf(ContextCompat.getColor(context, ChallengeRepository.INSTANCE.isFavourite(track.getId()) ? R.color.general_purple : R.color.general_black)));
        favouriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, the favourite state is read back to retint only this icon,
                // without redrawing the list.
                ChallengeRepository.INSTANCE.toggleFavourite(track);
                ImageViewCompat.setImageTintList(favouriteImageView, ColorStateList.valueOf(ContextCompat.getColor(context, ChallengeRepository.INSTANCE.isFavourite(track.getId()) ? R.color.general_purple : R.color.general_black)));
            }
        });

        boolean trackHasSpanishText = track.isSpanish();
        // Spanish tracks use their own format string; both take the day and the title as
        // arguments.
        int stringId = trackHasSpanishText ? R.string.day_with_index_and_title_spanish : R.string.day_with_index_and_title;
        String formattedText = App.appContext.getResources().getString(stringId, track.getDay(), track.getTitle());
        titleTextView.setText(formattedText);
        return view;
    }
}
