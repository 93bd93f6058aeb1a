/*
 * Shows a challenge's tracks in a RecyclerView below one or two header rows. The row just above
 * the tracks is always the summary, with the challenge name and short description. When
 * hasSummaryHeader is set, a download-sync toggle header sits above it. Track rows highlight the
 * track PlaylistBuilder marks as current, and show download progress from TrackDownloader and
 * played status and favourites from ChallengeRepository. Each row expands into a panel with
 * details and delete-or-download buttons. Taps go to MainActivity for audio, video or the
 * now-playing screen. Play and delete taps then call the ActionCallback, and downloads are queued
 * with it.
 */
package app.challenges.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.challenges.database.DownloadedTrackData;
import app.challenges.repository.ChallengeRepository;
import app.challenges.repository.PlayedStatus;
import app.challenges.playback.PlaylistBuilder;
import app.core.DownloadManager;
import app.core.TrackDownloader;
import app.media.ActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for tracks list.
 */
public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor also hands this to PlaylistBuilder.instance, and onTrackClick and
     * onDeleteClick call it after acting.
     */
    public ActionCallback actionCallback;
    /**
     * Set on the header's sync toggle each time that header is bound.
     */
    public final View.OnClickListener downloadToggleListener;

    public List<TrackData> tracks = new ArrayList<>();
    /**
     * The challenge with this id is looked up from MainActivity on every bind. If the lookup
     * returns null, the headers show empty text and an unchecked toggle.
     */
    public int challengeId = -1;

    /**
     * canAccess gates enabling rows, favourites and played status. streamOnly hides the
     * delete/download button and allows the video path. isLocked only forces the restricted
     * styling branch. hasSummaryHeader adds the second header and lets the favourite icon show in
     * that branch.
     */
    public boolean canAccess = false;
    public boolean streamOnly = false;
    public boolean isLocked = false;
    public boolean hasSummaryHeader = false;

    public TrackListAdapter(ActionCallback actionCallback, View.OnClickListener downloadToggleListener)
    {
        this.actionCallback = actionCallback;
        this.downloadToggleListener = downloadToggleListener;
        // This overwrites PlaylistBuilder's callback, so the most recently created adapter's
        // callback is the one it holds.
        PlaylistBuilder.instance.actionCallback = actionCallback;
    }

    @Override
    public int getItemCount()
    {
        // Header rows count toward the total, so 10 tracks with hasSummaryHeader give 12 items.
        return tracks.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions are mapped relative to the first track. Offset -1, the row just above it, is
        // the summary (type 2). Offset -2 exists only with two headers and is the sync header
        // (type 1). Everything else is a track (type 3). With two headers, positions 0, 1 and 2
        // give types 1, 2 and 3; with one header, position 0 gives type 2.
        switch(position - headerCount())
        {
            case -1:
                return 2;
            case -2:
                return 1;
            default:
                return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch(viewType)
        {
            case 2:
                View summaryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album_summary, parent, false);
                return new AlbumSummaryViewHolder(summaryView);
            case 1:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_playlist_userlibrary, parent, false);
                return new PlaylistHeaderViewHolder(headerView);
            case 3:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album, parent, false);
                return new TrackViewHolder(v);
            default:
                throw new IllegalStateException("Invalid view type");

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The challenge is looked up once per bind and may be null. Track rows capture this value
        // in their click handlers.
        ChallengeData challenge = MainActivity.instance.getChallengeById(challengeId);
        switch (getItemViewType(position)) {
            case 1:
                PlaylistHeaderViewHolder playlistHeaderViewHolder = (PlaylistHeaderViewHolder) holder;
                playlistHeaderViewHolder.syncSwitch.setChecked(challenge == null ? false : challenge.isDownloadOn());
                playlistHeaderViewHolder.syncSwitch.setOnClickListener(downloadToggleListener);
                break;
            case 2:
                AlbumSummaryViewHolder viewHolder = (AlbumSummaryViewHolder) holder;
                // A missing challenge leaves the summary empty.
                viewHolder.albumTitle.setText(challenge == null ? null : challenge.getName());
                viewHolder.albumSummary.setText(challenge == null ? null : challenge.getShortDesc1());
                break;
            case 3:
                final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
                // Subtracting the headers gives the index into tracks, so with two headers adapter
                // position 5 is tracks.get(3).
                final int trackIndex = position - headerCount();

                final TrackData track = tracks.get(trackIndex);
                // The expanded state is kept on the TrackData, so it stays with the track when
                // holders are recycled.
                trackViewHolder.buttonLayout.setVisibility(track.viewOpened ? View.VISIBLE : View.GONE);


                boolean spanish = track.isSpanish();

                // The day and title fill a format string, and Spanish tracks use their own
                // resource.
                trackViewHolder.titleText.setText(trackViewHolder.titleText.getResources().getString(spanish ? R.string.day_with_index_and_title_spanish : R.string.day_with_index_and_title, track.getDay(), track.getTitle()));

                trackViewHolder.descriptionText.setText(track.getCenteringThought());

                app.core.MediaUtils.loadImage(track.getImage(), R.drawable.album_placeholder, trackViewHolder.albumImage);

                int iconTint;
                // A row counts as current only if both the product id and the track index match
                // PlaylistBuilder, so the same index in another challenge is not highlighted.
                if(track.getProductId() == PlaylistBuilder.instance.productId && trackIndex == PlaylistBuilder.instance.trackIndex)
                {
                    iconTint = R.color.white;
                    trackViewHolder.itemView.setBackgroundResource(R.drawable.purple_gradient);
                    if (MainActivity.instance.isPlaying)
                    {
                        trackViewHolder.playIcon.setImageResource(R.drawable.icon_pause_circle);
                        // Binding the playing row records it as STARTED, unless it has just been
                        // played to its end.
                        if (ChallengeRepository.INSTANCE.playedStatuses.get(track.getId()) != PlayedStatus.PLAYED)
                            ChallengeRepository.INSTANCE.setPlayedStatus(track.getId(), PlayedStatus.STARTED);
                    }
                    else
                        trackViewHolder.playIcon.setImageResource(R.drawable.icon_play_circle);
                }
                else
                {
                    iconTint = R.color.general_black;
                    // Resource 0 clears a gradient that a recycled holder may still carry.
                    trackViewHolder.itemView.setBackgroundResource(0);
                    trackViewHolder.playIcon.setImageResource(R.drawable.icon_play_circle);
                }

                // A favourite is always tinted purple; otherwise the favourite icon takes the same
                // tint as the text.
                int favouriteTint = ChallengeRepository.INSTANCE.isFavourite(track.getId()) ? R.color.general_purple : iconTint;

                // Availability and access styling apply only when streaming, locked or without
                // access. A row is enabled only if the track is available and access is granted;
                // otherwise a rebound row gets its full styling back.
                if(streamOnly || isLocked || !canAccess)
                {
                    boolean enabled = track.isAvailable() && canAccess;

                    trackViewHolder.itemView.setEnabled(enabled);
                    // Disabled rows are dimmed to half opacity and lose their play icon.
                    trackViewHolder.itemView.setAlpha(enabled ? 1.0f : 0.5f);
                    trackViewHolder.playIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
                    trackViewHolder.playIcon.setEnabled(enabled);
                    // In this branch the favourite icon needs both access and the summary header.
                    // An accessible, available track in a locked list without hasSummaryHeader is
                    // enabled but has no favourite icon.
                    trackViewHolder.favouriteIcon.setVisibility(!canAccess || !hasSummaryHeader ? View.GONE : View.VISIBLE);
                    trackViewHolder.favouriteIcon.setEnabled(canAccess && hasSummaryHeader);
                }
                else
                {
                    trackViewHolder.itemView.setEnabled(true);
                    trackViewHolder.itemView.setAlpha(1.0f);
                    trackViewHolder.playIcon.setVisibility(View.VISIBLE);
                    trackViewHolder.playIcon.setEnabled(true);
                    trackViewHolder.favouriteIcon.setVisibility(View.VISIBLE);
                    trackViewHolder.favouriteIcon.setEnabled(true);
                }

                // Text and play icon share one color: white on the current row's gradient, black
                // elsewhere.
                int color = ContextCompat.getColor(trackViewHolder.itemView.getContext(), iconTint);

                trackViewHolder.titleText.setTextColor(color);
                trackViewHolder.descriptionText.setTextColor(color);

                ColorStateList tintList = ColorStateList.valueOf(ContextCompat.getColor(trackViewHolder.itemView.getContext(), iconTint));
                ImageViewCompat.setImageTintList(trackViewHolder.playIcon, tintList);

                tintList = ColorStateList.valueOf(ContextCompat.getColor(trackViewHolder.itemView.getContext(), favouriteTint));
                ImageViewCompat.setImageTintList(trackViewHolder.favouriteIcon, tintList);

                trackViewHolder.itemView.setOnClickListener(v -> {
                    // The flag is set to the opposite of the panel's current visibility before the
                    // panel is toggled, so it matches the state the panel is about to have.
                    track.viewOpened = !(trackViewHolder.buttonLayout.getVisibility() == View.VISIBLE);
                    // The buttons are rebound before the panel shows, so their labels and handlers
                    // match the current download state.
                    bindActionButtons(trackViewHolder, challenge, track);

                    trackViewHolder.buttonLayout.setVisibility(trackViewHolder.buttonLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    // The change notification waits for the system's medium animation duration, so
                    // the panel toggle shows first.
                    trackViewHolder.itemView.postDelayed(() -> notifyItemChanged(trackIndex), trackViewHolder.itemView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));

                });

                trackViewHolder.playIcon.setOnClickListener((e) -> onTrackClick(track, challenge, e));

                trackViewHolder.detailsButton.setOnClickListener((e) -> openNowPlaying(challenge, track, e));

                trackViewHolder.favouriteIcon.setOnClickListener((e) -> toggleFavourite(track, trackViewHolder, e));

                // Download progress, played status and the action buttons are bound last, through
                // the same path that refreshItem uses.
                bindItem(trackViewHolder, challenge, track);
        }
    }

    /**
     * Stores the challenge and track ids as pending on MainActivity before switching to the
     * now-playing section. challenge must not be null, since its id is read directly.
     */
    public static void openNowPlaying(ChallengeData challenge, TrackData track, View e)
    {
        MainActivity.instance.pendingChallengeId = challenge.getId();
        MainActivity.instance.pendingTrackId = track.getId();

        MainActivity.instance.showSection(R.string.menu_now_playing, false);
    }

    /**
     * Flips the favourite in the repository, then retints only the favourite icon. The tint is
     * based on the state read back from the repository rather than on an assumed flip.
     */
    public void toggleFavourite(TrackData track, TrackViewHolder trackViewHolder, View e)
    {
        ChallengeRepository.INSTANCE.toggleFavourite(track);

        int iconTint;

        // This uses the same tint rules as binding: purple for favourites, otherwise white on the
        // playing row and black elsewhere. The row's adapter position less the header rows is its
        // track index.
        if(track.getProductId() == PlaylistBuilder.instance.productId && trackViewHolder.getAdapterPosition() - headerCount() == PlaylistBuilder.instance.trackIndex)
            iconTint = R.color.white;
        else
            iconTint = R.color.general_black;

        int tint = ChallengeRepository.INSTANCE.isFavourite(track.getId()) ? R.color.general_purple : iconTint;

        ColorStateList tintList = ColorStateList.valueOf(ContextCompat.getColor(trackViewHolder.itemView.getContext(), tint));
        ImageViewCompat.setImageTintList(trackViewHolder.favouriteIcon, tintList);
    }

    public void onTrackClick(TrackData track, ChallengeData challengeData, View e)
    {
        // lastBooleanResult is a Boolean, so it is checked for null before being unboxed. The
        // video path stops audio, clears the playing row, the playlist and MainActivity's current
        // challenge and track, then shows the video.
        if (streamOnly && MainActivity.instance.lastBooleanResult != null && MainActivity.instance.lastBooleanResult && track.getVimeoId() != null) {
            MainActivity.instance.stopPlayer();
            MainActivity.instance.removePlayingRow();

            PlaylistBuilder.instance.reset();
            MainActivity.instance.currentChallenge = null;
            MainActivity.instance.currentTrack = null;

            MainActivity.instance.showVideo(track.getVimeoId(), track.getId());
        }
        else if (PlaylistBuilder.instance.productId == track.getProductId() && PlaylistBuilder.instance.getCurrentTrack().getId() == track.getId()) {
            if (MainActivity.instance.isPlaying) {
                MainActivity.instance.pausePlayback(false);
            }
            else {
                MainActivity.instance.resumePlayback(false);
            }
        }
        else if (PlaylistBuilder.instance.isPlayable(challengeData, track)) {
            // An unplayable track starts nothing, but the tap still reaches the callback below.
            MainActivity.instance.playTrack(track);
        }

        // Call it regardless!
        actionCallback.doAction();
    }

    /**
     * Unlike onDownloadClick, this calls the callback itself, right after handing the removal to
     * TrackDownloader.
     */
    public void onDeleteClick(ChallengeData challengeData, TrackData track, View e)
    {
        TrackDownloader.instance.removeTrack(challengeData, track);
        actionCallback.doAction();
    }

    public void onDownloadClick(TrackData track, View e)
    {
        // The callback is passed to TrackDownloader along with the track rather than called here.
        TrackDownloader.instance.enqueue(track, actionCallback);
    }

    public final void bindActionButtons(TrackViewHolder trackViewHolder, ChallengeData challengeData, TrackData track)
    {
        // A track counts as downloaded when DownloadManager has a record for its product and track
        // id. That record decides between the delete and download actions.
        DownloadedTrackData trackData = DownloadManager.instance.getTrack(track.getProductId(), track.getId());

        boolean spanish = track.isSpanish();

        if(trackData != null)
        {
            trackViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
            trackViewHolder.deleteOrDownloadButton.setText(spanish ? R.string.button_delete_spanish : R.string.button_delete);
            trackViewHolder.deleteOrDownloadButton.setOnClickListener((e) -> onDeleteClick(challengeData, track, e));
        }
        else
        {
            trackViewHolder.downloadedIcon.setVisibility(View.GONE);
            trackViewHolder.deleteOrDownloadButton.setText(spanish ? R.string.button_download_spanish : R.string.button_download);
            trackViewHolder.deleteOrDownloadButton.setOnClickListener((e) -> onDownloadClick(track, e));
        }

        // Type 1 challenges get the details-and-journal label; a missing challenge gets the plain
        // one.
        if(challengeData == null || challengeData.getType() != 1)
            trackViewHolder.detailsButton.setText(spanish ? R.string.button_details_spanish : R.string.button_details);
        else
            trackViewHolder.detailsButton.setText(spanish ? R.string.button_details_and_journal_spanish : R.string.button_details_and_journal);

        // Stream-only lists hide and disable this button whatever the download state.
        trackViewHolder.deleteOrDownloadButton.setVisibility(streamOnly ? View.GONE : View.VISIBLE);
        trackViewHolder.deleteOrDownloadButton.setEnabled(!streamOnly);
    }

    /**
     * Rebinds one track row in place through bindItem. Indexes outside tracks are skipped, and so
     * are rows without a holder, since findViewHolderForAdapterPosition returns null for those.
     * The headers are added to map the index, so track 0 with two headers is adapter position 2.
     */
    public void refreshItem(RecyclerView recyclerView, int trackIndex)
    {
        int index = headerCount() + trackIndex;

        if(tracks.size() > trackIndex && trackIndex >= 0)
        {
            TrackData track = tracks.get(trackIndex);
            TrackViewHolder holder = (TrackViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
            if(holder != null)
            {
                // Here the challenge is looked up by the track's product id, not by
                // challengeId.
                ChallengeData challenge = MainActivity.instance.getChallengeById(track.getProductId());
                bindItem(holder, challenge, track);
            }
        }
    }

    public void bindItem(TrackViewHolder trackViewHolder, ChallengeData challengeData, TrackData track)
    {
        // Progress text shows only on the row whose challenge id and track id match what
        // TrackDownloader is working on, and it needs a non-null challenge.
        if (challengeData != null && TrackDownloader.instance.currentProductId == challengeData.getId() &&
                TrackDownloader.instance.currentTrackId == track.getId())
        {
            trackViewHolder.progressText.setVisibility(View.VISIBLE);
            int progress = TrackDownloader.instance.currentTrackId == track.getId() ? TrackDownloader.instance.progress : 0;
            // A progress of 42 shows as "42%"; the doubled percent sign in the format prints a
            // literal one.
            trackViewHolder.progressText.setText(String.format("%s%%", String.valueOf(progress)));
        }
        else
        {
            trackViewHolder.progressText.setVisibility(View.GONE);
        }

        // This is the same condition onTrackClick uses to open video instead of audio; such tracks
        // show no played status.
        boolean passToStream = streamOnly && MainActivity.instance.lastBooleanResult != null && MainActivity.instance.lastBooleanResult && track.getVimeoId() != null;

        if(canAccess && !passToStream)
        {
            trackViewHolder.playedStatusIcon.setVisibility(View.VISIBLE);
            trackViewHolder.playedStatusBackground.setVisibility(View.VISIBLE);

            PlayedStatus playedStatus = ChallengeRepository.INSTANCE.playedStatuses.get(track.getId());
            if(playedStatus != null)
            {
                // The status's ordinal picks the icon: ordinal 0 shows the half icon and ordinal 1
                // the full icon. A track with no status gets the empty icon below.
                switch (playedStatus.ordinal()) {
                    case 0:
                        trackViewHolder.playedStatusIcon.setImageResource(R.drawable.icon_track_reset_half);
                        break;
                    case 1:
                        trackViewHolder.playedStatusIcon.setImageResource(R.drawable.icon_track_reset_full);
                        break;
                }
            }
            else
                trackViewHolder.playedStatusIcon.setImageResource(R.drawable.icon_track_reset_empty);

            // Tapping the status icon clears the track's status in the repository and shows the
            // empty icon at once, without a rebind.
            trackViewHolder.playedStatusIcon.setOnClickListener(v -> {
                ChallengeRepository.INSTANCE.resetPlayedStatus(track.getId());
                trackViewHolder.playedStatusIcon.setImageResource(R.drawable.icon_track_reset_empty);
            });
        }
        else
        {
            trackViewHolder.playedStatusIcon.setVisibility(View.GONE);
            trackViewHolder.playedStatusBackground.setVisibility(View.GONE);
        }

        bindActionButtons(trackViewHolder, challengeData, track);
    }

    public final int headerCount()
    {
        // There is always one header row, and hasSummaryHeader adds a second; getItemViewType
        // decides which view each header position gets.
        return hasSummaryHeader ? 2 : 1;
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView albumImage;
        public ImageView downloadedIcon;
        public ImageView playIcon;
        public TextView titleText;
        public TextView descriptionText;
        public View buttonLayout;
        public TextView detailsButton;
        public TextView deleteOrDownloadButton;
        public TextView progressText;
        public ImageView playedStatusIcon;
        public View playedStatusBackground;
        public ImageView favouriteIcon;

        public TrackViewHolder(View itemView)
        {
            super(itemView);
            // Child views are looked up once per holder, so binding does not repeat findViewById.
            albumImage = itemView.findViewById(R.id.image);
            downloadedIcon = itemView.findViewById(R.id.downloaded);
            playIcon = itemView.findViewById(R.id.play);
            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description);
            buttonLayout = itemView.findViewById(R.id.button_layout);
            detailsButton = itemView.findViewById(R.id.details_button);
            deleteOrDownloadButton = itemView.findViewById(R.id.delete_or_download_button);
            progressText = itemView.findViewById(R.id.progress);
            playedStatusIcon = itemView.findViewById(R.id.played_status);
            playedStatusBackground = itemView.findViewById(R.id.played_status_background);
            favouriteIcon = itemView.findViewById(R.id.favourite);
        }
    }

    public static class PlaylistHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public ToggleButton syncSwitch;

        public PlaylistHeaderViewHolder(View itemView)
        {
            super(itemView);
            syncSwitch = itemView.findViewById(R.id.syncAlbumPlaylistSwitch);
        }
    }

    public static class AlbumSummaryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView albumTitle;
        public TextView albumSummary;

        public AlbumSummaryViewHolder(View itemView)
        {
            super(itemView);
            albumTitle = itemView.findViewById(R.id.album_title);
            albumSummary = itemView.findViewById(R.id.album_summary);
        }
    }
}
