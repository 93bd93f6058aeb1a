/*
 * Runs the player screen. It holds a tabbed pager, a header image, and the play, seek, shuffle,
 * continuous and skip controls. onCreate reads the challenge, track and start page from the
 * arguments. initViews builds the pager and points sibling fragments' callbacks at the
 * page-switching methods. setupListeners sends the controls to MainActivity playback calls.
 * setupContent restores the toggles and progress from preferences and from MainActivity, which
 * owns isPlaying, trackLength and playbackPosition. Other code pushes updates through
 * setSeekProgress, setTrackDuration and updatePlayButton. initViews must run before the other two,
 * because both use the views it finds.
 */
package app.ui;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.FragmentJournal;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.MusicService;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import app.core.MediaUtils;

import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.core.DateUtils;
import app.challenges.playback.PlaylistBuilder;
import app.challenges.ui.MainPagerAdapter;

public class PlayerHostFragment extends NamedFragment {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView headerImage;
    public View headerImageDampener;
    public ImageView fullscreenButton;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView elapsedTimeView;
    public TextView remainingTimeView;
    public ImageView continuousButton;
    public ImageView shuffleButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView backButton;
    public ImageView forwardButton;
    public MainPagerAdapter pagerAdapter;
    /**
     * Page index taken from KEY_POSITION. setupContent applies it only when it is above 0 and
     * below the adapter's page count, so 0 or an out-of-range value leaves the pager on its first
     * page.
     */
    public int startPosition = 0;
    /**
     * Set only from the KEY_CHALLENGE argument. When it is null, getCurrentChallenge falls back to
     * the activity's current challenge.
     */
    public ChallengeData challenge;
    /**
     * Set only when KEY_TRACK matches a track of the argument challenge. Otherwise it stays null
     * and getCurrentTrack falls back to the playlist's current track.
     */
    public TrackData track;
    /**
     * True between onCreateView and onDestroyView, so callers can tell whether the views exist.
     */
    public boolean viewCreated;

    /**
     * Assigned in onCreate, so it points at the most recently created instance.
     */
    public static PlayerHostFragment sInstance;
    public Resources resources;
    public MainActivity mainActivity;


    /**
     * Mirrors the "continuous" and "shuffle" preferences. Each click listener toggles the field,
     * pushes it to PlaylistBuilder and writes it back.
     */
    public boolean continuousOn,shuffleOn;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playerhost;
    }

    @Override
    public void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The fragment is retained, so the adapter outlives view recreation and is built only
        // once. It keeps the Spanish flag of the challenge current at that first build.
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(childFragmentManager, getCurrentChallenge().isSpanish());
        }
        // The adapter keeps a reference to the pager. It is reassigned on every view creation so
        // it never holds a destroyed pager.
        pagerAdapter.viewPager = viewPager;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // Let the child pages switch the visible pager page
        final PlayerPlaylistFragment playlistFragment = PlayerPlaylistFragment.current;
        // The playlist page may not exist yet. When it is null, its action is simply not wired.
        if (playlistFragment != null) {
            playlistFragment.playerAction = this::showTracksPage;
        }
        // PlayerFragment.instance and FragmentJournal.instance are dereferenced without checks, so
        // both must already exist when this view is built. The callbacks target pages 0, 2 and 1.
        PlayerFragment.instance.playlistSelectorListener = this::showPlayerPage;
        PlayerFragment.instance.journalSelectorListener = this::showInfoPage;
        FragmentJournal.instance.playerSelectorCallback = this::showPlaylistTab;

        tabLayout = rootView.findViewById(R.id.tabPageIndicator);
        headerImage = rootView.findViewById(R.id.playlist_header_image);
        headerImageDampener = rootView.findViewById(R.id.playlist_header_image_dampener);
        toolbar = rootView.findViewById(R.id.playlist_header_toolbar);
        fullscreenButton = rootView.findViewById(R.id.playlist_header_fullscreen);
        playButton = rootView.findViewById(R.id.play);
        elapsedTimeView = rootView.findViewById(R.id.elapsedTime);
        remainingTimeView = rootView.findViewById(R.id.remainingTime);
        seekBar = rootView.findViewById(R.id.seekBar);

        continuousButton = rootView.findViewById(R.id.jump);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        previousButton = rootView.findViewById(R.id.previous);
        nextButton = rootView.findViewById(R.id.next);
        backButton = rootView.findViewById(R.id.back);
        forwardButton = rootView.findViewById(R.id.forward);

    }

    @Override
    public void setupListeners(View rootView) {
        playButton.setOnClickListener(new PlayPauseClickListener());
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        continuousButton.setOnClickListener(new ContinuousClickListener());
        shuffleButton.setOnClickListener(new ShuffleClickListener());
        previousButton.setOnClickListener(new PreviousClickListener());
        nextButton.setOnClickListener(new NextClickListener());

        // mainActivity is assigned only in setupContent, so these lambdas rely on that having run
        // before the first click.
        backButton.setOnClickListener(v->mainActivity.skipBackward());

        forwardButton.setOnClickListener(v-> mainActivity.skipForward());

        // Keep the tab indicator in sync with the pager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                 // Once scrolling settles, validateFragments gets true. During a drag or settle it
                 // gets false.
                 if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.validateFragments(true);
                    synchronized (pagerAdapter) {
                        for (NamedFragment fragment : pagerAdapter.fragments) {
                            boolean attached = fragment.viewAttached;
                        }
                    }
                } else {
                    pagerAdapter.validateFragments(false);
                }
            }
        });
        fullscreenButton.setOnClickListener(this::onFullscreenClicked);
    }

    @Override
    public void setupContent(View rootView) {
        SharedPreferences prefs = NetworkUtil.instance.getPreferences();

        // Continuous defaults to on and shuffle to off. The keys are the same ones the click
        // listeners write.
        continuousOn = prefs.getBoolean("continuous", true);
        continuousButton.setColorFilter(ContextCompat.getColor(getContext(),
                continuousOn ? R.color.general_purple : R.color.grey_buttons));

        shuffleOn = prefs.getBoolean("shuffle",false);
        shuffleButton.setColorFilter(ContextCompat.getColor(getContext(),
                shuffleOn? R.color.general_purple: R.color.grey_buttons));

        mainActivity = (MainActivity) getActivity();
        setPlayEnabled(MusicService.prepared);
        resources = mainActivity.getResources();

        // The bar stays disabled until a track length is known, either just below or later through
        // setTrackDuration.
        seekBar.setEnabled(false);
        seekBar.setPadding(0, 0, 0, 0);

        // Keeps up to two pages on each side of the current one alive, so pages 0 to 2 stay
        // created from any position.
        viewPager.setOffscreenPageLimit(2);

        // Switch to the second page when the activity asks for it
        if (mainActivity.openOnSecondPage) {
            viewPager.setCurrentItem(1);
            // The request is cleared so that it applies to a single view creation.
            mainActivity.openOnSecondPage = false;
        }

        // A trackLength of 0 means nothing is loaded, so the bar stays disabled and the labels
        // keep their layout text.
        if (mainActivity.trackLength > 0) {
            seekBar.setMax(mainActivity.trackLength);
            seekBar.setEnabled(true);
            seekBar.setProgress(mainActivity.playbackPosition);
            elapsedTimeView.setText(DateUtils.formatDuration(mainActivity.playbackPosition));
            remainingTimeView.setText(DateUtils.formatTimeLeft(mainActivity.playbackPosition, mainActivity.trackLength));
            updatePlayButton();
        }

        // Restore playback progress if media was stopped while playing
        if (prefs.getBoolean("mediaStoppedWhilePlaying", false)) {
            // The length saved before the stop, for example 600000, becomes the bar's max and the
            // activity's trackLength. The remaining label shows that full length.
            int trackLength = NetworkUtil.instance.getPreferences().getInt("trackLength", 0);
            setTrackDuration(trackLength);
            mainActivity.trackLength = trackLength;
            MainActivity.instance.isPlaying = NetworkUtil.instance.getPreferences().getBoolean("mediaCurrentlyPlaying",false);
            updatePlayButton();
            // Clearing the flag means this restore runs once per stop, not on every view creation.
            prefs.edit().putBoolean("mediaStoppedWhilePlaying", false).apply();
        }

        tabLayout.setupWithViewPager(viewPager);
        if (startPosition > 0 && startPosition < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(startPosition);
        }

        ChallengeData data = getCurrentChallenge();
        // For a free challenge, tracks are requested on each content setup with a null second
        // argument.
        if (MainActivity.instance.isFreeChallenge(data.getId())) {
            MainActivity.instance.loadTracks(data, null);
        }

        updateHeaderHeight();
        MediaUtils.loadImage(getHeaderImageUrl(), headerImage);
    }

    // Header is 16:9 of the screen width, but at most 45% of the screen height
    public final void updateHeaderHeight() {
        // Example: a 1080x1920 portrait screen gives min(607.5, 864) = 607.5, which rounds to 608.
        // In landscape at 1920x1080 it gives min(1080, 486) = 486.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        float headerHeightFloat = Math.min(displayWidth * 9f / 16f, displayHeight * 0.45f);
        int headerHeight = Math.round(headerHeightFloat);
        // The cast requires both header views to sit in a FrameLayout.
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
        headerParams.height = headerHeight;
        headerImage.setLayoutParams(headerParams);

        // The dampener gets the same height so it exactly covers the image.
        FrameLayout.LayoutParams headerDampenerParams = (FrameLayout.LayoutParams) headerImageDampener.getLayoutParams();
        headerDampenerParams.height = headerHeight;
        headerImageDampener.setLayoutParams(headerDampenerParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width and height swap on rotation, so the header is resized without rebuilding the
        // view.
        updateHeaderHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps challenge, track, startPosition and pagerAdapter across
        // configuration changes.
        setRetainInstance(true);

        sInstance = this;
        if (getArguments() != null) {
            // -1 marks a missing argument. The matching field then keeps its default.
            int position = getArguments().getInt("KEY_POSITION", -1);
            if (position != -1) {
                startPosition = position;
            }
            int challengeId = getArguments().getInt("KEY_CHALLENGE", -1);
            if (challengeId != -1) {
                challenge = MainActivity.instance.getChallengeById(challengeId);
            }
            int trackId = getArguments().getInt("KEY_TRACK", -1);
            // Tracks are looked up only inside the argument challenge, and the first track with a
            // matching id wins. If KEY_CHALLENGE was absent, KEY_TRACK is ignored.
            if (trackId != -1 && challenge != null && challenge.getTrackData() != null) {
                for (TrackData trackData : challenge.getTrackData()) {
                    if (trackData.getId() == trackId) {
                        track = trackData;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity's toolbar is hidden while this fragment is started and shown again in
        // onStop. This fragment's own toolbar carries the title and back arrow.
        MainActivity.instance.setToolbarVisible(false);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The handler is static and goes through MainActivity.instance, so it does not hold this
        // fragment.
        toolbar.setNavigationOnClickListener(PlayerHostFragment::onBackClicked);
        AppNotifier.marqueeToolbarTitle(toolbar);
    }

    @Override
    public void onStop() {
        MainActivity.instance.setToolbarVisible(true);
        super.onStop();
    }

    public void onFullscreenClicked(View v) {
        MainActivity.instance.openFullscreenImage(getHeaderImageUrl());
    }

    public static void onBackClicked(View view) {
        MainActivity.instance.onBackPressed();
    }

    public final String getHeaderImageUrl() {
        ChallengeData data = getCurrentChallenge();
        TrackData trackData = getCurrentTrack();
        // A track's own image takes priority over the challenge header. The result is null when
        // there is neither a track image nor a challenge.
        if (trackData != null && trackData.getImage() != null) {
            return trackData.getImage();
        }
        if (data != null) {
            return data.getHeaderImage();
        }
        return null;
    }

    /**
     * A challenge passed in the arguments overrides the activity's current challenge. Reads
     * MainActivity.instance, as initViews asks before setupContent sets mainActivity.
     */
    public ChallengeData getCurrentChallenge() {
        if (challenge != null) {
            return challenge;
        }
        return MainActivity.instance.currentChallenge;
    }

    /**
     * Falls back to the track being played.
     */
    public TrackData getCurrentTrack() {
        if (track != null) {
            return track;
        }
        // This may also be null, in which case the header and title fall back to the challenge.
        return PlaylistBuilder.instance.getCurrentTrack();
    }

    @Override
    public int getTitleId() {
        // The title resource follows the Spanish flag of the effective challenge, so that
        // challenge must be non-null here.
        return getCurrentChallenge().isSpanish() ? R.string.title_player_spanish : R.string.title_player;
    }

    @Override
    public String getTitleText() {
        TrackData trackData = getCurrentTrack();
        // A track title is preferred. Otherwise the text comes from NamedFragment's default, which
        // presumably uses getTitleId.
        return trackData != null && trackData.getTitle() != null ? trackData.getTitle() : super.getTitleText();
    }

    public class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Starting or resuming playback also switches the pager to page 1. Pausing leaves the
            // page where it is.
            if (mainActivity.isPlaying) {
                mainActivity.pausePlayback(false);
            } else {
                mainActivity.resumePlayback(false);
                viewPager.setCurrentItem(1);
            }
            updatePlayButton();
        }
    }

    public class ShuffleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Flips the flag and applies it to the playlist builder, then recolours the button and
            // persists the value for the next setupContent.
            shuffleOn = !shuffleOn;
            PlaylistBuilder.instance.shuffle = shuffleOn;
            shuffleButton.setColorFilter(
                    ContextCompat.getColor(getContext(), shuffleOn ? R.color.general_purple : R.color.grey_buttons));
            NetworkUtil.instance.getPreferences().edit().putBoolean("shuffle",shuffleOn).apply();
        }
    }

    public class ContinuousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            continuousOn = !continuousOn;
            PlaylistBuilder.instance.continuous = continuousOn;
            continuousButton.setColorFilter(
                ContextCompat.getColor(getContext(), continuousOn ? R.color.general_purple : R.color.grey_buttons));
            NetworkUtil.instance.getPreferences().edit().putBoolean("continuous", continuousOn).apply();
        }
    }

    public class PreviousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Previous and Next share playNextTrack: true here, false for Next.
            mainActivity.playNextTrack(true);
        }
    }

    public class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mainActivity.playNextTrack(false);
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The labels refresh on every progress change, including calls to setSeekProgress, not
            // just user drags.
            elapsedTimeView.setText(DateUtils.formatDuration(progress));
            remainingTimeView.setText(DateUtils.formatTimeLeft(progress, mainActivity.trackLength));
            if (fromUser) {
                try {
                    // Only user drags seek the service, with the new progress as the message
                    // argument. Any exception from building or sending the message is caught and
                    // dropped.
                    mainActivity.musicServiceClient.sendMessage(mainActivity.createMessage(10, progress));
                } catch (Exception e) {
                }
            }

            // On smaller screens move the elapsed time label with the thumb, inside the seek bar bounds
            if (!paused && (getContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Example: seek bar x = 16, width 1000, progress 250 of max 1000, label width 60.
                // That gives 16 + 250 - 30 = 236. The result is clamped to at least the 4dp margin
                // and kept so the label's right edge stays a margin short of the bar width.
                float margin = NetworkUtil.instance.dpToPx(getContext(), 4.0F);
                int seekWidth = seekBar.getWidth();
                float fraction = (float) progress / seekBar.getMax();
                float position = seekBar.getX() + fraction * seekWidth
                        - elapsedTimeView.getWidth() / 2;
                if (position < margin) {
                    position = margin;
                } else if (elapsedTimeView.getWidth() + position + margin >= seekWidth) {
                    position = seekWidth - elapsedTimeView.getWidth() - margin;
                }

                elapsedTimeView.setX(position);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback is paused with true while the thumb is dragged. onStopTrackingTouch resumes
            // it if isPlaying is still true then.
            if (mainActivity.isPlaying) {
                mainActivity.pausePlayback(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mainActivity.isPlaying) {
                mainActivity.resumePlayback(true);
            }
        }
    }

    public void setPlayEnabled(boolean state) {
        playButton.setEnabled(state);
        // A disabled button is drawn at half opacity, 128 of 255.
        playButton.setImageAlpha(state ? 255 : 128);
    }

    public void updatePlayButton() {
        if (mainActivity.isPlaying) {
            playButton.setImageDrawable(resources.getDrawable(R.drawable.pause));
            playButton.setContentDescription(resources.getString(R.string.playerhost_pause));
        } else {
            playButton.setImageDrawable(resources.getDrawable(R.drawable.icon_play));
            playButton.setContentDescription(resources.getString(R.string.playerhost_play));
        }
    }

    public void setSeekProgress(int value) {
        // Does nothing until initViews has found the seek bar, so early progress pushes are
        // ignored.
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    public void setTrackDuration(int value) {
        if (seekBar != null) {
            seekBar.setMax(value);
            seekBar.setEnabled(true);
            // The remaining label is set to the full length as if at position 0. The elapsed label
            // and progress are not changed here.
            remainingTimeView.setText(DateUtils.formatTimeLeft(0, value));
        }
    }

    /**
     * The arguments come from the callback signature and are ignored. Each of these methods just
     * selects a fixed page index.
     */
    public void showTracksPage(Object[] args) {
        viewPager.setCurrentItem(1);
    }
    public void showPlayerPage(Object[] args) {
        viewPager.setCurrentItem(0);
    }
    public void showInfoPage(Object[] args) {
        viewPager.setCurrentItem(2);
    }
    public void showPlaylistTab(Object[] args) {
        viewPager.setCurrentItem(1);
    }
}
