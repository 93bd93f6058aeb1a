/*
 * Drives offline downloads end to end under Robolectric against a stub MeditationServer, with a
 * signed-in user on Wi-Fi set up before each test. Each test opens an album through MainActivity
 * and taps its header's sync switch or a playlist icon. It then polls with waitFor until
 * TrackDownloader's busy flag, DownloadManager's rows, the files in MediaUtils' download folder,
 * the download notification and the album's DOWNLOAD_STATE all agree. The helpers at the end find
 * the switch, stored files, notification and track rows. network swaps the shadow connectivity
 * between Wi-Fi and mobile so the Wi-Fi-only rule can be exercised.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.openList;
import static testutil.SignedInApp.waitFor;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.MusicService;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.chopracenter.meditationexperience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.NetworkUtil;
import app.ui.AlbumFragment;
import app.ui.PlayerHostFragment;
import app.ui.PlayerPlaylistFragment;
import app.ui.ProgramsFragment;
import host.HostApp;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Downloads for offline listening with Anna (user 7) signed in: Finding Calm (101) is an album of
 * three tracks; the server serves each as a 2 s WAV of 32044 bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDownloaderTest {

    MeditationServer server;
    MainActivity activity;
    ConnectivityManager connectivity;

    /**
     * Storage is mounted and a Wi-Fi network made active before SignedInApp.start, so the app
     * starts with both in place. The wait makes sure album 101 is among the user's challenges
     * before any test opens it.
     */
    @Before
    public void signedInOnWifi() throws InterruptedException {
        server = MeditationServer.start();
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network(ConnectivityManager.TYPE_WIFI);
        activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        waitFor(() -> activity.userChallenges.containsKey(101));
    }

    @Test
    public void downloadAllOnAnOwnedAlbumStoresEveryTrackAndFinishes() throws InterruptedException {
        ChallengeData album = downloadAll(101);
        // FINISHED is reached asynchronously, so the state is polled. Each stored file must be the
        // full 32044-byte WAV, and the DownloadManager row must hold only the file's name, not its
        // path.
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED);
        for (TrackData track : album.getTrackData()) {
            assertEquals(32044, stored(track).length());
            assertEquals(stored(track).getName(), DownloadManager.instance.getTrack(101, track.getId()).trackUri);
        }
        assertTrue(DownloadManager.instance.getLibraryEntry(101).isDownloaded);
        // The notification title and each row's downloaded marker are updated after the state
        // changes, so they are polled rather than asserted at once.
        waitFor(() -> "Download finished".equals(notificationTitle()));
        waitFor(() -> trackRows().size() > 1 && trackRows().stream().allMatch(row -> row.findViewById(R.id.downloaded).isShown()));
        waitFor(() -> TrackDownloader.instance.progressTimer == null); // no refreshing once done
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the playlist's rows below its headers
    public void oneTrackFromThePlaylistLeavesTheAlbumToItsSwitchWhichDownloadsTheRest() throws InterruptedException {
        ChallengeData album = openAlbum(101);
        trackRows().get(0).performClick(); // the row's details open the player, whose second page is the playlist
        trackRows().get(0).findViewById(R.id.details_button).performClick();
        // The pager exists only after the fragment is set up, so both the fragment type and a
        // non-null viewPager are awaited before moving to page 1.
        waitFor(() -> activity.getCurrentFragment() instanceof PlayerHostFragment && ((PlayerHostFragment) activity.getCurrentFragment()).viewPager != null);
        ((PlayerHostFragment) activity.getCurrentFragment()).viewPager.setCurrentItem(1);
        // More than three children means the headers and track rows are laid out; the h1000dp
        // qualifier gives the list the height for them.
        waitFor(() -> PlayerPlaylistFragment.current != null && PlayerPlaylistFragment.current.playList.getChildCount() > 3);
        ListView playlist = PlayerPlaylistFragment.current.playList;
        // Skipping the header views, +1 picks the second track, whose file is checked below.
        playlist.getChildAt(playlist.getHeaderViewsCount() + 1).findViewById(R.id.playlistDownloadIcon).performClick();
        // One track leaves the album incomplete. The notification reads "Download incomplete", the
        // album stays NOT_DOWNLOADED, its library entry is not marked downloaded, and only one row
        // is stored.
        waitFor(() -> !TrackDownloader.instance.busy && "Download incomplete".equals(notificationTitle()));
        assertEquals(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED, album.getChallengeState());
        assertFalse(DownloadManager.instance.getLibraryEntry(101).isDownloaded);
        assertEquals(1, DownloadManager.instance.getTracks(101).size());
        assertEquals(32044, stored(album.getTrackData().get(1)).length());

        // Back returns to the album screen. Only the second row may show the downloaded marker,
        // and the switch must still be off. Tapping it then fetches the two missing tracks,
        // bringing the stored count to 3.
        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment && trackRows().size() == 3);
        assertTrue(trackRows().get(1).findViewById(R.id.downloaded).isShown());
        assertFalse(trackRows().get(0).findViewById(R.id.downloaded).isShown());
        assertFalse(syncSwitch().isChecked());
        syncSwitch().performClick();
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED && "Download finished".equals(notificationTitle()));
        assertEquals(3, DownloadManager.instance.getTracks(101).size());
    }

    @Test
    public void aStoredTrackPlaysFromItsFileWithTheNetworkOff() throws InterruptedException {
        ChallengeData album = downloadAll(101);
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED);
        // With no active network the device is offline, so playback can only come from the stored
        // files.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (TrackData track : album.getTrackData()) // the device can play the stored files
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored(track).getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The 2000 ms registered above matches the 2 s WAVs. ShadowMediaPlayer rejects a data
        // source it has no media info for.
        trackRows().get(0).findViewById(R.id.play).performClick();
        MusicService service = ((HostApp) RuntimeEnvironment.getApplication()).musicService;
        waitFor(() -> service.mediaPlayer != null && service.mediaPlayer.isPlaying());
        // The player's source must be the stored file of the current track, so playback did not go
        // through a URL.
        assertEquals(DataSource.toDataSource(stored(activity.currentTrack).getPath()), shadowOf(service.mediaPlayer).getDataSource());
    }

    @Test
    public void removingTheDownloadDeletesItsFilesAndRows() throws InterruptedException {
        ChallengeData album = downloadAll(101);
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED);
        // With the album FINISHED, tapping the switch again opens a confirmation dialog with the
        // remove title instead of toggling at once; the positive button confirms.
        syncSwitch().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.playlist_remove_downloaded_album_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the state and the emptied track rows are both
        // polled. After that, no file or row may remain, and the library entry must no longer be
        // marked downloaded.
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED
                && DownloadManager.instance.getTracks(101).isEmpty());
        for (TrackData track : album.getTrackData()) {
            assertFalse(stored(track).exists());
            assertNull(DownloadManager.instance.getTrack(101, track.getId()));
        }
        assertFalse(DownloadManager.instance.getLibraryEntry(101).isDownloaded);
    }

    @Test
    public void wifiOnlyOnAMeteredNetworkDoesNotStartTheDownloadAndShowsTheDialog() throws InterruptedException {
        // The wifiOnly preference on a mobile network must stop the download before any request
        // goes out. The dialog shows alert_wifi_message, the album stays NOT_DOWNLOADED, and no
        // GET media/audio/ request reaches the server.
        NetworkUtil.instance.getPreferences().edit().putBoolean("wifiOnly", true).apply();
        network(ConnectivityManager.TYPE_MOBILE);
        ChallengeData album = downloadAll(101);
        assertEquals(activity.getString(R.string.alert_wifi_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED, album.getChallengeState());
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("GET media/audio/")));
    }

    @Test
    public void anErrorAnswerIsAFailedDownloadNotAStoredTrack() throws InterruptedException {
        server.setLinkLifetime(-60); // every media link handed out has expired: the server answers 403
        ChallengeData album = downloadAll(101);
        // ERROR together with an idle downloader marks the end. The 403 answers must not be saved
        // as tracks, so no file or row may exist for any track.
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.ERROR && !TrackDownloader.instance.busy);
        for (TrackData track : album.getTrackData()) {
            assertFalse(stored(track).exists());
            assertNull(DownloadManager.instance.getTrack(101, track.getId()));
        }
        assertEquals("Download failed", notificationTitle());
    }

    @Test
    public void cancellingARunningDownloadLeavesNoFilesAndReportsNoFailure() throws InterruptedException {
        ChallengeData album = openAlbum(101);
        synchronized (server) { // the server holds its answers: the first track stays in flight
            syncSwitch().performClick();
            // The state turns IN_PROGRESS synchronously on the first tap. The second tap's dialog
            // is confirmed while the first track's request is still held.
            assertEquals(ChallengeData.DOWNLOAD_STATE.IN_PROGRESS, album.getChallengeState());
            syncSwitch().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
        }
        // Leaving the synchronized block releases the held answer. Once the downloader is idle,
        // that late answer must not have revived the state, posted a notification, left a file or
        // added a row.
        waitFor(() -> !TrackDownloader.instance.busy);
        assertEquals(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED, album.getChallengeState());
        assertNull(notification());
        for (TrackData track : album.getTrackData())
            assertFalse(stored(track).exists());
        assertTrue(DownloadManager.instance.getTracks(101).isEmpty());
    }

    @Test
    public void removingAnotherAlbumLetsTheRunningDownloadFinish() throws InterruptedException {
        // Album 201 is downloaded completely first, so removing it later has files and rows to
        // delete.
        ChallengeData mantras = downloadAll(201);
        waitFor(() -> mantras.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED && !TrackDownloader.instance.busy);
        ChallengeData album = openAlbum(101);
        synchronized (server) { // the first track of Finding Calm stays in flight
            // Starts album 101's download, whose first track is held by the server. Removing 201
            // in the meantime must not cancel it.
            syncSwitch().performClick();
            TrackDownloader.instance.onDownloadButtonClick(activity, mantras, null); // as the library's sync info does
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> mantras.getChallengeState() == ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED
                    && DownloadManager.instance.getTracks(201).isEmpty());
        }
        // After the lock is released, album 101 must still finish with all three tracks.
        waitFor(() -> album.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED && !TrackDownloader.instance.busy);
        assertEquals(3, DownloadManager.instance.getTracks(101).size());
    }

    @Test
    public void aDownloadedProgramChecksItsVersionWhenItsRecentRowOpensIt() throws InterruptedException {
        // Program 301 is downloaded from its album screen. The download must ask api/sync and the
        // user's program endpoint, leaving version 3 and a 32044-byte source file under the name
        // MediaUtils gives it.
        ChallengeData program = activity.getChallengeById(301);
        activity.openAlbum(program, -1); // as its library row opens it
        waitFor(() -> syncSwitch() != null && syncSwitch().isShown());
        syncSwitch().performClick();
        waitFor(() -> program.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED);
        assertTrue(server.requests().contains("GET api/sync"));
        assertTrue(server.requests().contains("GET users/7/program/301"));
        assertEquals(3, program.getVersionNumber());
        File source = MediaUtils.getDownloadFile("MC_source_30111.wav");
        assertEquals(32044, source.length());
        MainActivity.openChallenge(activity, program); // Now reading: its first session goes to Recent
        // The session appears in the user's history on the server, which puts the program into the
        // Recent list used below.
        waitFor(() -> server.history(7).contains("sessions/31"));

        // the same version online: one check, then the program opens; nothing is fetched again
        int before = server.requests().size();
        openFromRecent().performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ProgramsFragment);
        // The requests are sliced from the count taken before the click, so earlier traffic is not
        // counted.
        List<String> asked = server.requests().subList(before, server.requests().size());
        assertEquals(1, asked.stream().filter("GET api/sync"::equals).count());
        assertFalse(asked.stream().anyMatch(r -> r.startsWith("GET media/")));

        // a newer version on Wi-Fi updates by itself
        server.setProductVersions(3, 4);
        // Moving the server from version 3 to 4 on Wi-Fi triggers the update without asking. It
        // shows the automatic-update toast and fetches source_30111.wav again, so the file is back
        // at 32044 bytes.
        int beforeUpdate = server.requests().size();
        openFromRecent().performClick();
        waitFor(() -> program.getVersionNumber() == 4 && activity.getCurrentFragment() instanceof ProgramsFragment);
        assertEquals(activity.getString(R.string.alert_download_update_automatic, program.getName()), ShadowToast.getTextOfLatestToast());
        waitFor(() -> program.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED && server.requests()
                .subList(beforeUpdate, server.requests().size()).stream().anyMatch(r -> r.startsWith("GET media/audio/source_30111.wav")));
        assertEquals(32044, source.length());

        // Wi-Fi only on a mobile network: the user is asked; "later" opens the stored version and
        // counts the skip, the next opens count without asking, and the fifth skip asks again
        server.setProductVersions(4, 5);
        NetworkUtil.instance.getPreferences().edit().putBoolean("wifiOnly", true).apply();
        network(ConnectivityManager.TYPE_MOBILE);
        openFromRecent().performClick();
        waitFor(() -> updateAsked() != null);
        AlertDialog asking = updateAsked();
        asking.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ProgramsFragment);
        // "Later" leaves the program in ERROR, still at version 4, and counts one skip.
        assertEquals(ChallengeData.DOWNLOAD_STATE.ERROR, program.getChallengeState());
        assertEquals(1, program.getRefreshSkipped());
        // Skips 2 to 5 are counted without a new dialog. updateAsked still returns the same dialog
        // object, and the version stays 4 throughout.
        for (int skips = 2; skips <= 5; skips++) {
            openFromRecent().performClick();
            int counted = skips;
            waitFor(() -> program.getRefreshSkipped() == counted && activity.getCurrentFragment() instanceof ProgramsFragment);
            assertEquals(asking, updateAsked());
            assertEquals(4, program.getVersionNumber());
        }
        // With five skips counted, this open shows a fresh dialog. It is told apart from the old
        // one by identity, and its positive button accepts the update.
        openFromRecent().performClick();
        waitFor(() -> updateAsked() != asking);
        updateAsked().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "update" drops the outdated files and opens the new version, which waits for Wi-Fi
        waitFor(() -> program.getVersionNumber() == 5 && activity.getCurrentFragment() instanceof ProgramsFragment);
        assertFalse(source.exists());
        assertEquals(activity.getString(R.string.alert_wifi_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // with the server stopped the row still opens the stored sessions
        View row = openFromRecent();
        server.stop();
        row.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ProgramsFragment);
    }

    /** Shows Recent and returns the program's row. */
    View openFromRecent() throws InterruptedException {
        // The first child of the list returned by openList is taken as the program's row.
        return openList(activity, R.string.menu_recent, "Week 1: Arriving").getChildAt(0);
    }

    /** The latest dialog when it offers the program's update. */
    AlertDialog updateAsked() {
        // The dialog is recognised by its title, so any other latest dialog, such as the Wi-Fi
        // alert, gives null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && activity.getString(R.string.alert_download_update_title)
                .equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }

    void network(int type) {
        // Replaces the shadow's active network with a connected one of the given type and marks
        // the default network active.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setDefaultNetworkActive(true);
    }

    /** Opens the album as a library row does. */
    ChallengeData openAlbum(int productId) throws InterruptedException {
        // switchChallenge opens the album. Waiting for both the switch and the track list ensures
        // the helpers below find the header and the rows.
        ChallengeData album = activity.getChallengeById(productId);
        activity.switchChallenge(album);
        waitFor(() -> syncSwitch() != null && album.getTrackData() != null);
        return album;
    }

    /** Opens the album and taps the "download all" switch of its header. */
    ChallengeData downloadAll(int productId) throws InterruptedException {
        ChallengeData album = openAlbum(productId);
        syncSwitch().performClick();
        return album;
    }

    ToggleButton syncSwitch() {
        // Returns null while no album header is on screen, which is why callers poll for a
        // non-null switch.
        return activity.findViewById(R.id.syncAlbumPlaylistSwitch);
    }

    static File stored(TrackData track) {
        // Expects the name MC_track_<id>.wav in the download folder, the same name DownloadManager
        // keeps as trackUri.
        return MediaUtils.getDownloadFile("MC_track_" + track.getId() + ".wav");
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no download notification is posted, which the cancel test asserts.
        return shadowOf(manager).getNotification(AppNotifier.DOWNLOAD_NOTIFICATION);
    }

    String notificationTitle() {
        // Throws a NullPointerException when no notification is posted.
        return notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The album's track rows on the screen, first track first. */
    List<View> trackRows() {
        // Only children that contain a downloaded marker count, which leaves out the header. Their
        // order follows the RecyclerView's children as laid out.
        RecyclerView list = activity.findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.downloaded) != null)
                rows.add(list.getChildAt(i));
        return rows;
    }
}
