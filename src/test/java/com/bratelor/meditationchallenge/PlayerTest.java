/*
 * Drives playback through the app's MusicService under Robolectric against the test server, with a
 * user signed in before each test. Each test opens an album through MainActivity, usually taps a
 * track row's play icon and waits for the service's MediaPlayer to play. It then acts through
 * buttons, broadcasts, audio focus or the player screen and checks the shadow player's data
 * source, the activity's labels and ChallengeRepository's played statuses. The fields trackMillis
 * and albumId are read when a source is prepared or an album is opened, so a test sets them before
 * the step they shape. Waits go through waitFor, which idles the main looper so posted work gets
 * to run.
 */
package com.bratelor.meditationchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.HostApp;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.challenges.repository.ChallengeRepository;
import app.challenges.ui.PlaylistTrackAdapter;
import app.challenges.repository.PlayedStatus;
import app.core.DateUtils;
import app.media.NetworkUtil;
import app.ui.AlbumFragment;
import app.ui.PlayerFragment;
import app.ui.PlayerHostFragment;
import app.ui.PlayerPlaylistFragment;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Playback of Anna's "Finding Calm" (tracks 1011, 1012, 1013), of the free Spanish "Encontrar la
 * calma" (1021, 1022), or of the album albumId. Robolectric's MediaPlayer stands for the device's:
 * every source plays for trackMillis.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    MeditationServer server;
    MainActivity activity;
    MusicService service;
    /**
     * Read by the media info provider each time the service prepares a source, so a new value
     * holds only for tracks loaded after it. At 600 a track ends within about 30 of waitFor's 20
     * ms idle steps; 60_000 keeps a track playing while it is checked.
     */
    int trackMillis = 60_000;
    /**
     * The challenge that openAlbum opens. It must have three tracks, and a test changes it before
     * calling playFromAlbum.
     */
    int albumId = 101;

    /**
     * The media info is set before the activity starts, so no source is prepared without it.
     */
    @Before
    public void signedInWithTheMusicService() throws Exception {
        server = MeditationServer.start();
        server.reset();
        // The lambda reads the field each time rather than a copy, so later changes to trackMillis
        // apply. The 10 is the preparation delay in milliseconds, the second argument of
        // Robolectric's MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(trackMillis, 10));
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        // The MusicService that the host binds the activity to.
        service = ((HostApp) RuntimeEnvironment.getApplication()).musicService;
        // The album tests open challenge 101 by default, so setup returns only once the user's
        // challenges hold it.
        waitFor(() -> activity.userChallenges.containsKey(101));
    }

    /**
     * The first track of album 101 goes to the service as a URL on the test server and is marked
     * started. Its title and challenge name reach the activity's bar.
     */
    @Test
    public void aTrackPlayedFromTheAlbumPlaysInTheServiceAndTheControlsShowIt() throws Exception {
        AlbumFragment album = playFromAlbum(0);

        TrackData track = album.adapter2.tracks.get(0);
        assertEquals(DataSource.toDataSource(track.getFile()), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(track.getFile().startsWith(server.baseUrl()));
        assertEquals(PlayedStatus.STARTED, ChallengeRepository.INSTANCE.playedStatuses.get(1011));
        assertEquals("Arriving", activity.trackTitleText.getText().toString());
        assertEquals("Finding Calm", activity.challengeNameText.getText().toString());
        assertTrue(album.playerControls.isShown());
        // Waits because the duration is known only after preparation. A 60_000 ms track shows as a
        // maximum of 60, so the bar counts seconds.
        waitFor(() -> album.playerControls.seekBar.getMax() == 60);
        // Formats from the bar's own progress, so the check holds whatever second playback has
        // reached.
        assertEquals(DateUtils.formatTimeLeft(album.playerControls.seekBar.getProgress(), 60),
                album.playerControls.remainingText.getText().toString());
        assertEquals(activity.getString(R.string.playerhost_pause), album.playerControls.playButton.getContentDescription());
    }

    /**
     * The play button toggles: the first click pauses and turns its description to play. Next then
     * loads track index 1 and starts it.
     */
    @Test
    public void pauseAndNextOfTheControlsActOnTheService() throws Exception {
        AlbumFragment album = playFromAlbum(0);

        album.playerControls.playButton.performClick();
        waitFor(() -> !service.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.playerhost_play), album.playerControls.playButton.getContentDescription());

        album.playerControls.nextButton.performClick();
        waitFor(() -> service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(album.adapter2.tracks.get(1).getFile()), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals("Settling", activity.trackTitleText.getText().toString());
    }

    /**
     * With 600 ms tracks the first ends while the test waits and becomes PLAYED, and with
     * continuous play on, the second starts.
     */
    @Test
    public void theEndOfATrackMarksItPlayedAndContinuousPlaysTheNext() throws Exception {
        // Set before playFromAlbum, so the first track is prepared with 600 ms.
        trackMillis = 600;
        AlbumFragment album = playFromAlbum(0);

        // Waits for both the title and playing, so the checks see track 2 after it has started and
        // not between tracks.
        waitFor(() -> "Settling".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        assertEquals(PlayedStatus.PLAYED, ChallengeRepository.INSTANCE.playedStatuses.get(1011));
        assertEquals(DataSource.toDataSource(album.adapter2.tracks.get(1).getFile()), shadowOf(service.mediaPlayer).getDataSource());
    }

    @Test
    public void withContinuousOffTheEndOfATrackStops() throws Exception {
        trackMillis = 600;
        AlbumFragment album = playFromAlbum(0);
        // The jump button switches continuous play off, stored under the preference key
        // continuous.
        album.playerControls.jumpButton.performClick();
        // getBoolean with a default of true gives false only when false is stored, so this proves
        // the click wrote it.
        assertFalse(NetworkUtil.instance.getPreferences().getBoolean("continuous", true));

        // The track first completes and is marked, then the activity stops showing playback. The
        // title stays on track 1 because nothing follows.
        waitFor(() -> PlayedStatus.PLAYED == ChallengeRepository.INSTANCE.playedStatuses.get(1011));
        waitFor(() -> !activity.isPlaying);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals("Arriving", activity.trackTitleText.getText().toString());
    }

    /**
     * Next from a headset media button, previous from the notification's broadcast and the
     * becoming-noisy broadcast each change what the service does.
     */
    @Test
    public void headsetNextNotificationPreviousAndUnpluggingReachThePlayer() throws Exception {
        AlbumFragment album = playFromAlbum(0);

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        waitFor(() -> "Settling".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(album.adapter2.tracks.get(1).getFile()), shadowOf(service.mediaPlayer).getDataSource());

        // The notification's "previous" button.
        activity.sendBroadcast(new Intent("com.bratelor.meditationchallenge.action.NOTIFICATION").putExtra("notificationBroadcast", KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        // The notification carries its key code in the notificationBroadcast extra; previous from
        // track 2 returns to Arriving.
        waitFor(() -> "Arriving".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());

        // The system sends this broadcast when audio is about to become noisy, as when headphones
        // are unplugged. The player pauses and the activity's isPlaying follows.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> !service.mediaPlayer.isPlaying());
        assertFalse(activity.isPlaying);
    }

    /**
     * Focus changes are delivered by calling the listener of the last focus request the shadow
     * AudioManager recorded. They are checked without a wait, so the pause and the resume happen
     * within the listener call.
     */
    @Test
    public void aFocusLossPausesAndTheFocusComingBackResumes() throws Exception {
        playFromAlbum(0);
        AudioManager audioManager = (AudioManager) activity.getSystemService(AudioManager.class);

        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mediaPlayer.isPlaying());
        // A transient loss keeps the focus request: no listener is abandoned, so the later gain
        // reaches the same one.
        assertEquals(null, shadowOf(audioManager).getLastAbandonedAudioFocusListener());

        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    /**
     * Opens the player screen from the first row's details button and follows the track across its
     * pages: the playlist page, the host's next and previous buttons, and continuous play from a
     * shortened day 2.
     */
    @Test
    public void theDetailsOfARowOpenThePlayerWhosePagesFollowTheTrackThatPlays() throws Exception {
        AlbumFragment album = playFromAlbum(0);
        // Adapter position headerCount is the first track row, because the album's header rows
        // come before it.
        View row = album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount()).itemView;
        row.performClick();
        row.findViewById(R.id.details_button).performClick();
        // Waits for the host fragment and for the Player page to have a view, since the lines
        // after it read from that view.
        waitFor(() -> activity.getCurrentFragment() instanceof PlayerHostFragment && PlayerFragment.instance.getView() != null);
        View page = PlayerFragment.instance.getView();
        assertEquals("Om shanti", ((TextView) page.findViewById(R.id.playerMantraText)).getText().toString());
        assertEquals("Notice your feet on the floor.", ((TextView) page.findViewById(R.id.playerMindfulMomentText)).getText().toString());
        assertEquals("Be still and know.", ((TextView) page.findViewById(R.id.playerQuote)).getText().toString());
        assertShows(0, "Arriving", "I am here.", "What did you notice in your body?");

        PlayerHostFragment host = (PlayerHostFragment) activity.getCurrentFragment();
        // Page 1 of the view pager is the Playlist page.
        host.viewPager.setCurrentItem(1);
        waitFor(() -> PlayerPlaylistFragment.current != null && PlayerPlaylistFragment.current.isResumed());
        ListView playlist = PlayerPlaylistFragment.current.playList;
        // the album's summary above the tracks is no track: a tap on it leaves day 1 selected
        tap(playlist, playlist.getHeaderViewsCount() - 1);
        assertEquals(0, ((PlaylistTrackAdapter) PlayerPlaylistFragment.current.adapter).selectedPosition);
        // ListView positions count its header views, so headerCount + 1 is track index 1; with one
        // header that is position 2, day 2.
        playlist.performItemClick(null, playlist.getHeaderViewsCount() + 1, 0);
        waitFor(() -> "Settling".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(album.adapter2.tracks.get(1).getFile()), shadowOf(service.mediaPlayer).getDataSource());
        assertShows(1, "Settling", "I settle.", "Where did your mind wander?");

        // The host's next button moves from day 2 to day 3, whose Journal has no question, hence
        // null.
        host.nextButton.performClick();
        waitFor(() -> "Resting".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        assertShows(2, "Resting", "I rest.", null);

        // Day 2 ends at once, and continuous play goes on to day 3.
        trackMillis = 600;
        // trackMillis was just set to 600, so day 2 is prepared short and ends while the test
        // waits. It goes back to 60_000 once day 2 plays and before day 3 is prepared, so day 3 is
        // still playing when it is checked.
        host.previousButton.performClick();
        waitFor(() -> "Settling".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        trackMillis = 60_000;
        waitFor(() -> "Resting".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        // After the automatic move, day 3 is selected in the playlist just as it was after the
        // button.
        assertShows(2, "Resting", "I rest.", null);
    }

    /**
     * Album 104's days differ in when they become free: day 2 is drawn black and day 3 grey.
     */
    @Test
    public void thePlaylistOfTheFreeChallengeShowsTheDayThatIsNotFreeYetGrey() throws Exception {
        albumId = 104; // day 3 of "Seven Days of Gratitude" is free from tomorrow
        AlbumFragment album = playFromAlbum(0);
        View row = album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount()).itemView;
        row.performClick();
        row.findViewById(R.id.details_button).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PlayerHostFragment && PlayerFragment.instance.getView() != null);
        ((PlayerHostFragment) activity.getCurrentFragment()).viewPager.setCurrentItem(1);
        waitFor(() -> PlayerPlaylistFragment.current != null && PlayerPlaylistFragment.current.isResumed());
        ListView playlist = PlayerPlaylistFragment.current.playList;
        // The adapter is asked for rows directly. Its positions do not count the list's header
        // views, so 1 and 2 are days 2 and 3, unlike the performItemClick positions in the test
        // above.
        TextView dayTwo = PlayerPlaylistFragment.current.adapter.getView(1, null, playlist).findViewById(R.id.playlistListTitle);
        TextView dayThree = PlayerPlaylistFragment.current.adapter.getView(2, null, playlist).findViewById(R.id.playlistListTitle);
        assertEquals(activity.getColor(R.color.general_black), dayTwo.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.general_unselectable_grey), dayThree.getCurrentTextColor());
    }

    /**
     * Opens the free Spanish challenge 102, plays day 2 and opens its details, then steps back to
     * day 1. Checks that the mindful moment hides and shows and that accents and a newline come
     * through unchanged.
     */
    @Test
    public void theSpanishPlayerKeepsAccentsAndLineBreaksAndShowsAMindfulMomentAfterADayWithout() throws Exception {
        waitFor(() -> activity.getChallengeById(102) != null); // the free Spanish challenge
        activity.openAlbum(activity.getChallengeById(102), -1);
        // Waits for more than two children, so the day 2 row has been laid out.
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount() > 2);
        AlbumFragment album = (AlbumFragment) activity.getCurrentFragment();
        // day 2 has no mindful moment
        View row = album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount() + 1).itemView;
        row.findViewById(R.id.play).performClick();
        waitFor(() -> service.mediaPlayer.isPlaying());
        row.performClick();
        row.findViewById(R.id.details_button).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PlayerHostFragment && PlayerFragment.instance.getView() != null);
        View page = PlayerFragment.instance.getView();
        TextView moment = page.findViewById(R.id.playerMindfulMomentText);
        // GONE rather than empty, so the moment takes no room on the page.
        assertEquals(View.GONE, moment.getVisibility());

        // sInstance is the host fragment now shown; previous goes from day 2 to day 1.
        PlayerHostFragment.sInstance.previousButton.performClick();
        waitFor(() -> "Llegar".contentEquals(activity.trackTitleText.getText()) && service.mediaPlayer.isPlaying());
        // This is the same TextView looked up before, so the page updates its views in place for
        // the new day.
        assertEquals(View.VISIBLE, moment.getVisibility());
        assertEquals("Siente tus pies.", moment.getText().toString());
        assertEquals("Estoy aquí.\nRespiro.", ((TextView) page.findViewById(R.id.playerCenteringThoughtText)).getText().toString());
        assertEquals("La calma ya está aquí.", ((TextView) page.findViewById(R.id.playerMessage)).getText().toString());

        // another album is opened and the free Spanish challenge ends: Now playing still opens on day 1
        activity.openAlbum(activity.getChallengeById(101), -1);
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment);
        activity.freeChallengeSpanish = null; // as the app keeps it when no Spanish challenge is found
        // Now playing is reached from the menu while album 101 is open, so its title must come
        // from the track the service still has.
        activity.showSection(R.string.menu_now_playing, false);
        waitFor(() -> activity.getCurrentFragment() instanceof PlayerHostFragment && activity.getCurrentFragment().isResumed());
        assertEquals("Llegar", ((PlayerHostFragment) activity.getCurrentFragment()).toolbar.getTitle().toString());
    }

    /** A finger's tap on the shown part of a row of the list, scrolled into view, as the list takes it. */
    static void tap(ListView list, int position) {
        // Scrolls in 10 px steps, at most 100, until the position is among the shown rows. The row
        // must then be visible, or getChildAt gives null.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < position; i++)
            list.scrollListBy(10);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Aims at the middle of the row's part inside the list. A row from -20 to 80 in a list 500
        // high is hit at half its width and y = (0 + 80) / 2 = 40.
        float x = row.getWidth() / 2f, y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, well inside the long-press timeout, so the
        // list takes it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the list run the click it posts after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The player screen's title, its Player, Journal (first question, null: none) and Playlist pages, and its times. */
    void assertShows(int day, String title, String centeringThought, String firstQuestion) throws Exception {
        // Reads the host through sInstance, so it checks whichever player screen is current.
        PlayerHostFragment host = PlayerHostFragment.sInstance;
        // Waiting for the 60 seconds of a 60_000 ms track makes the later reads see the newly
        // prepared track.
        waitFor(() -> host.seekBar.getMax() == 60);
        assertEquals(title, host.toolbar.getTitle().toString());
        assertEquals(centeringThought, ((TextView) PlayerFragment.instance.getView().findViewById(R.id.playerCenteringThoughtText)).getText().toString());
        FragmentJournal journal = FragmentJournal.instance;
        // The Journal list is visible exactly when a question is expected, and the title of its
        // first item is that question.
        assertEquals(firstQuestion != null, journal.listView.getVisibility() == View.VISIBLE);
        if (firstQuestion != null)
            assertEquals(firstQuestion, journal.journalAdapter.items.get(0).title);
        assertEquals(day, ((PlaylistTrackAdapter) PlayerPlaylistFragment.current.adapter).selectedPosition);
        assertEquals(DateUtils.formatTimeLeft(host.seekBar.getProgress(), 60), host.remainingTimeView.getText().toString());
    }

    AlbumFragment openAlbum() throws Exception {
        waitFor(() -> activity.getChallengeById(albumId) != null);
        activity.openAlbum(activity.getChallengeById(albumId), -1);
        // Needs three tracks and more children than headerCount + 1. With one header that is at
        // least three children: the header and days 1 and 2, the rows playFromAlbum can tap.
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).adapter2.tracks.size() == 3
                && ((AlbumFragment) activity.getCurrentFragment()).trackList.getChildCount()
                        > ((AlbumFragment) activity.getCurrentFragment()).adapter2.headerCount() + 1); // the first two days are laid out
        return (AlbumFragment) activity.getCurrentFragment();
    }

    /** Taps the play icon of a track row of the album and waits for the service to play it. */
    AlbumFragment playFromAlbum(int index) throws Exception {
        // index must be a row that is already laid out, 0 or 1, since
        // findViewHolderForAdapterPosition gives null for a row without a view.
        AlbumFragment album = openAlbum();
        album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount() + index).itemView
                .findViewById(R.id.play).performClick();
        waitFor(() -> service.mediaPlayer.isPlaying());
        return album;
    }
}
