/*
 * Covers paid content and the startup gates at a 1024x768 dp screen. A challenge the user does not
 * own (202) is opened from the music category, and its download button sends a purchase only after
 * BillingClient's paid flag is switched on. A minimum version above the app's opens the outdated
 * dialog, and confirming it turns the network off. The push test keeps the library from one run,
 * starts a new activity from a notification's saved intent, then delivers a second push through
 * newIntent. tearDown resets both static flags so they cannot carry into later tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SignedInApp.findText;
import static testutil.SignedInApp.waitFor;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.bratelor.common.PushNotificationService;
import com.bratelor.meditationchallenge.MainActivity;
import com.chopracenter.meditationexperience.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.challenges.ui.PlaylistTrackAdapter;
import app.media.NetworkUtil;
import stubs.server.MeditationServer;
import testutil.SignedInApp;

/**
 * Buying a challenge through the billing stand-in, the minimum-version gate and a push message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class PurchaseTest {

    MeditationServer server;

    @Before
    public void setUp() {
        server = MeditationServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        BillingClient.setPaidForTests(false);
        // networkDisabled is static and set by the outdated-dialog test; if it stayed true, later
        // tests would run offline.
        NetworkUtil.networkDisabled = false;
    }

    @Test
    public void purchaseButtonGrantsNothingWhileUnpaid() throws Exception {
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        AlbumFragment album = openNotOwnedAlbum(activity);

        album.downloadButton.performClick();
        waitFor(() -> true);

        assertTrue(server.purchases().isEmpty());
        assertFalse(activity.isUserChallenge(202));
        // With no payment nothing is recorded, 202 is not owned, and the button label stays the
        // purchase text.
        assertEquals(activity.getString(R.string.purchase_button), album.downloadText.getText().toString());
    }

    @Test
    public void paidPurchaseIsSentAndRefreshesTheLibrary() throws Exception {
        MainActivity activity = SignedInApp.start(server, "anna@example.com", 7, "Anna");
        AlbumFragment album = openNotOwnedAlbum(activity);
        BillingClient.setPaidForTests(true);

        album.downloadButton.performClick();
        waitFor(() -> activity.isUserChallenge(202));

        assertEquals(1, server.purchases().size());
        assertEquals("focus_mantras", String.valueOf(server.purchases().get(0).get("sku")));
        // The purchase must also reach the server's library for user 7, not only the activity's
        // userChallenges.
        assertTrue(server.library(7).contains(202));
    }

    @Test
    public void olderAppThanTheMinimumShowsTheOutdatedDialogAndGoesOffline() throws Exception {
        // This is set before the activity is built, so the version check made at startup already
        // sees the raised minimum.
        server.setMinimumVersion("99.0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_outdated_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> NetworkUtil.networkDisabled);
        // isOnline reports false once networkDisabled is set, even though the device itself is
        // connected.
        assertFalse(NetworkUtil.isOnline());
    }

    @Test
    public void afterARestartAPushTapOpensItsAlbumAtItsDayAndASecondPushOpensItsOwn() throws Exception {
        // The push is handled before any activity exists, and the intent its notification holds is
        // what the restarted activity is launched with.
        Intent tap = push("Day 2", "1012", "2");

        // A run before keeps the library on the device.
        ActivityController<MainActivity> first = SignedInApp.controller(server, "anna@example.com", 7, "Anna");
        // Three entries in userChallenges means the library has loaded; destroying the run earlier
        // would leave less on the device for the push launch.
        waitFor(() -> first.get().userChallenges.size() == 3);
        first.pause().stop().destroy();
        // This activity is built with the push's intent and without the sign-in helper, so it
        // works from what the first run stored.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment);
        AlbumFragment album = (AlbumFragment) activity.getCurrentFragment();
        assertEquals(101, album.getArguments().getInt("KEY_DATA"));
        // Day "2" gives trackIndex 1: the push counts days from one and the index counts from
        // zero, and the second push below shows the same pairing.
        assertEquals(1, album.trackIndex);
        // The player's playlist selects the push's day.
        waitFor(() -> album.trackList.getChildCount() > 3);
        // headerCount() + 1 is the second track, the push's day, and its details button opens the
        // player playlist.
        album.trackList.findViewHolderForAdapterPosition(album.adapter2.headerCount() + 1).itemView.findViewById(R.id.details_button).performClick();
        waitFor(() -> PlayerPlaylistFragment.current != null && PlayerPlaylistFragment.current.adapter != null);
        // The playlist's selectedPosition 1 must match the album's trackIndex for that day.
        assertEquals(1, ((PlaylistTrackAdapter) PlayerPlaylistFragment.current.adapter).selectedPosition);

        // newIntent delivers the second push to the running activity instead of starting another
        // one, and it must open album 201.
        controller.newIntent(push("Night mantra", "2012", "2"));
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && activity.getCurrentFragment().getArguments().getInt("KEY_DATA") == 201);
        assertEquals(1, ((AlbumFragment) activity.getCurrentFragment()).trackIndex);
        // The first notification, still shown, keeps its own track.
        assertEquals("1012", shownIntent("Day 2").getStringExtra("notification_trackId"));
    }

    /** A daily push through the push service; the intent that its notification, shown with its title, opens. */
    Intent push(String title, String trackId, String day) {
        // The extras have the fields of a daily data message; startCommand makes the service
        // handle it and post a notification, which shownIntent then reads back by its title.
        Intent push = new Intent().putExtra("from", "push").putExtra("type", "daily").putExtra("title", title)
                .putExtra("message", title).putExtra("track_id", trackId).putExtra("day", day);
        Robolectric.buildService(PushNotificationService.class, push).create().startCommand(0, 1);
        return shownIntent(title);
    }

    /** The intent that the shown notification with this title opens. */
    Intent shownIntent(String title) {
        Context app = RuntimeEnvironment.getApplication();
        // Takes the first posted notification whose content title equals title; get() throws
        // NoSuchElementException if none has it.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().filter(n -> title.equals(shadowOf(n).getContentTitle().toString())).findFirst().get();
        // The first intent saved in the notification's content PendingIntent is the one a tap
        // would start.
        return shadowOf(shown.contentIntent).getSavedIntents()[0];
    }

    AlbumFragment openNotOwnedAlbum(MainActivity activity) throws Exception {
        // The music category opens a LibraryFragment whose list includes the album that is not
        // owned.
        activity.findViewById(R.id.category_music).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof LibraryFragment
                && findText(((LibraryFragment) activity.getCurrentFragment()).recyclerView, "Mantras for Focus") != null);
        RecyclerView list = ((LibraryFragment) activity.getCurrentFragment()).recyclerView;
        View name = findText(list, "Mantras for Focus");
        list.findContainingItemView(name).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof AlbumFragment
                && ((AlbumFragment) activity.getCurrentFragment()).downloadButton.isShown());
        AlbumFragment album = (AlbumFragment) activity.getCurrentFragment();
        assertNotNull(album.downloadText);
        return album;
    }
}
