/*
 * Shows one challenge as a header image, a track list and a download or purchase button.
 * setupContent takes the challenge id from the arguments, looks the challenge up through
 * MainActivity and sets the isDownloaded, isPurchased and isFreeTrial flags. It then builds the
 * adapter and gets tracks either from the API or through MainActivity.loadTracks, and separately
 * fetches the product images. Each result comes back through bindTracks, which copies the flags
 * and tracks into the adapter, and updateView, which picks the visible buttons and labels from
 * those flags and the challenge state. setupContent uses trackList, headerImage and
 * headerDampener, so initViews must run before it.
 */
package app.ui;

import android.content.res.Configuration;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.PlayerControls;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.core.MediaUtils;

import app.core.AppNotifier;
import app.core.TrackDownloader;
import app.challenges.ui.TrackListAdapter;
import app.challenges.playback.PlaylistBuilder;
import app.challenges.repository.ChallengeRepository;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

import java.util.List;

public class AlbumFragment extends NamedFragment {
    public RecyclerView trackList;
    public View downloadButton;
    public TextView downloadText;
    public ImageView downloadIcon;
    public ImageView headerImage;
    public View headerDampener;
    public ChallengeData challenge2;
    /**
     * Index in challenge2's track data of the track whose id was passed as KEY_TRACK, or -1; it is
     * used to scroll to and highlight that row once the tracks are bound.
     */
    public int trackIndex = -1;
    public TrackListAdapter adapter2;
    public ImageView fullscreenButton;
    public ImageView resetProgressButton;
    public View descriptionContainer;
    public TextView titleView;
    public TextView summaryView;
    public TextView descriptionView;
    public Toolbar toolbar;
    public PlayerControls playerControls;
    /**
     * Computed in setupContent: true when the challenge is in userChallenges or samplesById, or is
     * a free challenge.
     */
    public boolean isDownloaded = false;
    /**
     * Set in setupContent when MainActivity reports the challenge as free; never cleared
     * afterwards.
     */
    public boolean isPurchased = false;
    /**
     * Set in setupContent when MainActivity reports the challenge as a sample.
     */
    public boolean isFreeTrial = false;
    public int pendingTrackIndex = -1;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_album;
    }

    @Override
    public int getTitleId()
    {
        return R.string.title_album;
    }

    public static void onBackClicked(View view) {
        MainActivity.instance.onBackPressed();
    }

    public void onBuyClicked(View view)
    {
        // Needs challenge2 to be set, because the product id is read from it.
        MainActivity.instance.launchPurchase(challenge2.getGplayProductId());
    }

    public void onPurchaseClicked(View view)
    {
        MainActivity.instance.launchPurchase(challenge2.getGplayProductId());
    }


    /**
     * Passed to the adapter as its first callback; it redraws all rows, then the buttons, and
     * scrolls only when this challenge is the one playing.
     */
    public void onPlaybackChanged() {
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
        updateView();
        if (isChallengePlaying()) {
            scrollToTrack(PlaylistBuilder.instance.trackIndex);
        }
    }

    public final void scrollToTrack(int position) {
        if (trackList != null && adapter2 != null) {
            // Adapter positions count header rows first; with headerCount 1, track 3 is at
            // position 4.
            trackList.scrollToPosition(adapter2.headerCount() + position);
        }
    }

    /**
     * Copies the fragment's ownership flags and tracks into the adapter. The list is cleared
     * first, so a null or empty track list leaves no stale rows. With no challenge nothing is
     * bound and updateView leaves the views as they are.
     */
    public final void bindTracks() {
        if (challenge2 != null) {
            int id = challenge2.getId();
            List<TrackData> trackData = challenge2.getTrackData();
            boolean userChallenge = MainActivity.instance.isUserChallenge(challenge2.getId());
            // The adapter's flags come from the fragment's own: canAccess from isDownloaded,
            // streamOnly from isPurchased, isLocked from isFreeTrial, and hasSummaryHeader when
            // the challenge is one of the user's.
            adapter2.challengeId = id;
            adapter2.canAccess = this.isDownloaded;
            adapter2.streamOnly = this.isPurchased;
            adapter2.isLocked = this.isFreeTrial;
            adapter2.hasSummaryHeader = userChallenge;
            adapter2.tracks.clear();
            if (trackData != null && !trackData.isEmpty()) {
                adapter2.tracks.addAll(trackData);
            }
            adapter2.notifyDataSetChanged();
        }
        this.updateView();
    }

    public void updateView() {
        // Views are left untouched while paused, and with no challenge.
        if (this.paused || challenge2 == null) {
            return;
        }
        MediaUtils.loadImage(challenge2.getHeaderImage(), headerImage);
        boolean isEnglish = !challenge2.isSpanish();

        // Chosen for a downloaded challenge with a known state; the track list is shown and the
        // button label follows the state, e.g. FINISHED gives the delete text with the close icon.
        if (this.isDownloaded && challenge2.getChallengeState() != null) {
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.descriptionContainer.setVisibility(View.GONE);
            this.trackList.setVisibility(View.VISIBLE);
            final int icon;
            final int text;
            switch (challenge2.getChallengeState()) {
                case NOT_DOWNLOADED:
                    text = isEnglish ? R.string.button_download : R.string.button_download_spanish;
                    icon = R.drawable.icon_download;
                    break;
                case FINISHED:
                    text = isEnglish ? R.string.button_delete : R.string.button_delete_spanish;
                    icon = R.drawable.icon_close;
                    break;
                case IN_PROGRESS:
                    text = isEnglish ? R.string.button_downloading : R.string.button_downloading_spanish;
                    icon = R.drawable.icon_close;
                    break;
                // Any state not listed above falls through to the error label.
                default:
                case ERROR:
                    text = R.string.alert_error;
                    icon = R.drawable.icon_close;
                    break;
            }
            this.downloadText.setText(text);
            this.downloadIcon.setImageResource(icon);
            boolean hideResetProgress = false;
            final MainActivity mainActivity = getMainActivity();
            // Reset progress is hidden only when the challenge is purchased and the activity's
            // lastBooleanResult is true; a null result counts as false.
            if (mainActivity != null && this.isPurchased &&
                    mainActivity.lastBooleanResult != null && mainActivity.lastBooleanResult) {
                hideResetProgress = true;
            }
            this.fullscreenButton.setVisibility(View.VISIBLE);
            this.resetProgressButton.setVisibility(hideResetProgress ? View.GONE : View.VISIBLE);
            this.downloadButton.setVisibility(View.GONE);
        } else if (!this.isDownloaded) {
            this.downloadIcon.setVisibility(View.GONE);
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadText.setText(isEnglish ? R.string.purchase_button : R.string.purchase_button_spanish);
            if (challenge2.getType() == 4) {
                this.titleView.setText(challenge2.getName());
                this.summaryView.setText(challenge2.getShortDesc1());
                this.descriptionView.setText(Html.fromHtml(challenge2.getDescription()));
                this.descriptionContainer.setVisibility(View.VISIBLE);
                this.trackList.setVisibility(View.GONE);
            }
            // hide
            this.fullscreenButton.setVisibility(View.GONE);
            this.resetProgressButton.setVisibility(View.GONE);

            this.downloadButton.setOnClickListener(this::onBuyClicked);
        }
        // Runs after either branch, so a purchased or free-trial challenge always ends up with the
        // purchase label and onPurchaseClicked, even when it is downloaded.
        if (this.isPurchased || this.isFreeTrial) {
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadText.setText(isEnglish ? R.string.purchase_button : R.string.purchase_button_spanish);
            this.downloadIcon.setVisibility(View.GONE);
            this.downloadButton.setOnClickListener(this::onPurchaseClicked);
        }
        // The playing row is redrawn at its header-offset position so its state matches the player
        // controls.
        if (isChallengePlaying()) {
            this.playerControls.setVisibility(View.VISIBLE);
            this.playerControls.refreshControls();
            MainActivity.instance.invalidateOptionsMenu();
            adapter2.notifyItemChanged(adapter2.headerCount() + PlaylistBuilder.instance.trackIndex);
        } else {
            this.playerControls.setVisibility(View.GONE);
        }
        MainActivity.instance.updateMenuVisibility(this);
    }

    @Override
    public String getTitleText() {
        // Falls back to the fragment's title resource when there is no challenge or it has no
        // name.
        if (challenge2 != null && challenge2.getName() != null) {
            return challenge2.getName();
        }
        return super.getTitleText();
    }

    @Override
    public void initViews(View view) {
        this.trackList = view.findViewById(R.id.list);
        this.downloadButton = view.findViewById(R.id.album_download);
        this.downloadText = view.findViewById(R.id.album_download_text);
        this.downloadIcon = view.findViewById(R.id.album_download_icon);
        this.headerImage = view.findViewById(R.id.album_header_image);
        this.headerDampener = view.findViewById(R.id.album_header_image_dampener);
        this.fullscreenButton = view.findViewById(R.id.album_fullscreen);
        this.resetProgressButton = view.findViewById(R.id.album_reset_progress);
        this.descriptionContainer = view.findViewById(R.id.album_description_container);
        this.titleView = view.findViewById(R.id.album_title);
        this.summaryView = view.findViewById(R.id.album_summary);
        this.descriptionView = view.findViewById(R.id.album_description);
        this.toolbar = view.findViewById(R.id.album_header_toolbar);
        this.playerControls = view.findViewById(R.id.album_control);
    }

    @Override
    public void setupListeners(View view) {
        // Handlers are attached only if isDownloaded is already true when this runs; otherwise the
        // fullscreen and reset buttons get no click listener.
        if (this.isDownloaded) {
            this.fullscreenButton.setOnClickListener(e -> {
                MainActivity.getInstance().openFullscreenImage(getHeaderImageUrl());
            });
            this.resetProgressButton.setOnClickListener(e -> {
                if (challenge2 == null || challenge2.getTrackData() == null) {
                    return;
                }
                // Clears the played status of every track through the repository, then redraws so
                // the rows drop their played marks.
                for (TrackData track : challenge2.getTrackData()) {
                    ChallengeRepository.INSTANCE.resetPlayedStatus(track.getId());
                }
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            });
        }
    }

    public final String getHeaderImageUrl() {
        // Requires challenge2 to be set.
        return challenge2.getHeaderImage();
    }

    @Override
    public void setupContent(View view) {
        // Cleared first, so that an early return below leaves it false.
        isDownloaded = false;
        if (getArguments() != null) {
            // A missing KEY_DATA reads as 0 from getInt.
            int challengeId = getArguments().getInt("KEY_DATA");
            challenge2 = MainActivity.instance.getChallengeById(challengeId);
        }
        if (challenge2 == null) {
            return;
        }
        if (getArguments() != null && challenge2.getTrackData() != null) {
            // Maps a track id to its index; with track ids [7, 9, 12] and KEY_TRACK 9, trackIndex
            // becomes 1. An id that is not found leaves trackIndex unchanged.
            final int trackId = getArguments().getInt("KEY_TRACK", -1);
            if (trackId != -1) {
                for (int i = 0; i < challenge2.getTrackData().size(); i++) {
                    final TrackData trackData = challenge2.getTrackData().get(i);
                    if (trackData.getId() == trackId) {
                        trackIndex = i;
                        break;
                    }
                }
            }
        }
        // parent MainActivity must be initialized in this point.
        final MainActivity mainActivity = MainActivity.instance;
        if (mainActivity.isFreeChallenge(challenge2.getId())) {
            isPurchased = true;
        }
        if (mainActivity.isSampleChallenge(challenge2.getId())) {
            isFreeTrial = true;
        }
        int id = challenge2.getId();
        // This check runs after the free and sample flags have already been set.
        if (id < 0) {
            throw new IllegalArgumentException("Challenge ID must be a positive integer!");
        }
        isDownloaded = mainActivity.userChallenges.containsKey(id) || mainActivity.isFreeChallenge(id)
                || mainActivity.samplesById.containsKey(id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        trackList.setLayoutManager(layoutManager);

        // The first callback reports playback changes and the second starts downloading all
        // tracks.
        adapter2 = new TrackListAdapter(params -> onPlaybackChanged(), this::onDownloadAllClicked);
        trackList.setAdapter(adapter2);
        // Tracks are fetched remotely when the id is non-zero and the challenge is a free trial,
        // purchased, or not downloaded. Otherwise a downloaded challenge loads them through
        // MainActivity; with id 0 and not downloaded, no tracks are requested.
        if (challenge2.getId() != 0 && (isFreeTrial || isPurchased || !isDownloaded)) {
            ApiClient.getInstance();
            ApiCallback<Collection<TrackData>> tracksCallback = new ApiCallback<Collection<TrackData>>() {
                @Override
                public void onResponse(Collection<TrackData> response) {
                    // Track data is replaced only by a non-empty response, but the list is rebound
                    // either way.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        AlbumFragment.this.challenge2.setTrackData(response.getData());
                    }
                    AlbumFragment.this.bindTracks();
                    if (AlbumFragment.this.trackIndex != -1) {
                        AlbumFragment.this.scrollToTrack(AlbumFragment.this.trackIndex);
                        // Posted so it runs after the list has laid out the new rows;
                        // highlightTrack does nothing while the row has no view holder.
                        AlbumFragment.this.trackList.post(() -> highlightTrack());
                    }
                }

                @Override
                public void onErrorResponse(ApiError apiError) {
                }
            };
            ApiClient.api.getProductTracks(challenge2.getId()).enqueue(tracksCallback.toRetrofitCallback());
        } else if (isDownloaded) {
            // downloaded challenges
            MainActivity.instance.loadTracks(challenge2, numTracks -> {
                bindTracks();
                scrollToSavedTrack();
            });
        }
        // get images from backend regardless product is downloaded or not.
        ApiClient.getInstance();
        ApiCallback<ChallengeData> productCallback = new ApiCallback<ChallengeData>() {
            @Override
            public void onResponse(ChallengeData response) {
                // Only the images are copied from the response; updateView then reloads the header
                // image from them.
                if (response != null && response.getImages() != null) {
                    AlbumFragment.this.challenge2.setImages(response.getImages());
                    // update header image
                    updateView();
                }
            }

            @Override
            public void onErrorResponse(ApiError apiError) {
            }
        };
        ApiClient.api.getProduct(challenge2.getId()).enqueue(productCallback.toRetrofitCallback());
        ((SimpleItemAnimator) trackList.getItemAnimator()).setSupportsChangeAnimations(false);
        refresh();
        // Binds whatever track data challenge2 already holds; the requests above rebind when they
        // complete.
        this.bindTracks();
    }

    public final void refresh() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        // The header is 16:9 of the screen width, capped at 45% of the height. At 1080x2340 that
        // is min(608, 1053) = 608 px; in landscape at 2340x1080 it is min(1316, 486) = 486 px.
        int ratioHeight = Math.round(metrics.widthPixels * 9f / 16f);
        int headerHeight = Math.round(Math.min(ratioHeight, displayHeight * 0.45f));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
        layoutParams.height = headerHeight;
        headerImage.setLayoutParams(layoutParams);

        // The dampener gets the same height so that it covers exactly the header image.
        FrameLayout.LayoutParams dampenerParams = (FrameLayout.LayoutParams) headerDampener.getLayoutParams();
        dampenerParams.height = headerHeight;
        headerDampener.setLayoutParams(dampenerParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the header height for the new screen width and height.
        this.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume so the rows pick up changes made while the fragment was away.
        bindTracks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the activity's own toolbar and installs this fragment's toolbar; onStop makes the
        // activity's toolbar visible again.
        MainActivity.instance.setToolbarVisible(false);
        MainActivity.instance.setToolbar(toolbar);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(AlbumFragment::onBackClicked);
        AppNotifier.marqueeToolbarTitle(toolbar);
        if (isChallengePlaying()) {
            scrollToTrack(PlaylistBuilder.instance.trackIndex);
        }
    }

    @Override
    public void onStop() {
        // Restores the activity toolbar before the fragment stops.
        MainActivity.instance.setToolbarVisible(true);
        super.onStop();
    }

    public final void scrollToSavedTrack() {
        // Used after tracks are loaded locally; with no saved track it does nothing.
        if (this.trackIndex != -1) {
            scrollToTrack(this.trackIndex);
            trackList.post(this::highlightTrack);
        }
    }

    /**
     * Resolves challenge2 from the arguments if it is not set yet, then compares its id with the
     * activity's current challenge; false when it stays unknown.
     */
    public boolean isChallengePlaying() {
        if (getArguments() != null) {
            if (challenge2 == null) {
                int challengeId = getArguments().getInt("KEY_DATA");
                challenge2 = MainActivity.instance.getChallengeById(challengeId);
            }
        }
        return challenge2 != null && MainActivity.instance.currentChallenge != null &&
                challenge2.getId() == MainActivity.instance.currentChallenge.getId();
    }

    public void highlightTrack() {
        // The row is found at its header-offset position. When the row is not laid out or is off
        // screen the holder is null and nothing is highlighted.
        RecyclerView.ViewHolder holder = trackList.findViewHolderForAdapterPosition(adapter2.headerCount() + trackIndex);
        if (holder != null) {
            holder.itemView.setBackgroundResource(R.drawable.purple_gradient);
        }
    }

    public void onDownloadAllClicked(View view) {
        // Hands the challenge to TrackDownloader with a RefreshAction bound to this fragment, then
        // rebinds at once so the rows show the new download state.
        TrackDownloader.instance.onDownloadButtonClick(getContext(), challenge2, new RefreshAction(this));
        bindTracks();
    }

    public void onTrackChanged(int trackNum) {
        // Refreshes only the row for trackNum, then the buttons and player controls.
        adapter2.refreshItem(trackList, trackNum);
        updateView();
    }

}
