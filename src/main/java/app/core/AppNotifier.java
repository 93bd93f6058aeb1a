/*
 * Gives the user feedback through toasts, a rate-the-app dialog, a network check before downloads,
 * and one reused download notification. init fills resources, notificationManager and
 * downloadNotification, and the instance methods and showToast read them, so init has to run
 * first. updateDownloadProgress posts progress under DOWNLOAD_NOTIFICATION, and showDownloadResult
 * replaces that same notification with a finished, failed or incomplete summary, or cancels it.
 * The rating flow keeps its state in SharedPreferences under isAppRated, appRate2nd and
 * appStartedNum.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.IDownloadable;

import androidx.core.app.NotificationCompat;

import app.media.NetworkUtil;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppNotifier {
	/**
	 * Fixed id used by the progress, result and cancel calls, so each one replaces or removes the
	 * same notification.
	 */
	public static final int DOWNLOAD_NOTIFICATION = 10001;

	/**
	 * Created eagerly and shared. Its fields stay null until init is called on it.
	 */
	public static AppNotifier instance = new AppNotifier();

	public Resources resources;
	public NotificationManager notificationManager;
	public final AtomicInteger operationCount = new AtomicInteger(0);
	public ProgressDialog progressDialog = null;

	public static AppNotifier getInstance() {
		return instance;
	}

	/**
	 * One builder serves every download update and keeps its settings between calls. A result
	 * therefore has to turn off ongoing and clear the progress bar that the progress path set.
	 */
	public NotificationCompat.Builder downloadNotification;

	/**
	 * Reads the text through instance.resources, so this fails until init has run.
	 */
	public static void showToast(int resource) {
		Toast.makeText(App.appContext, instance.resources.getString(resource), Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(String message){
		Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the Toolbar's private mTitleTextView field by reflection and sets it to scroll with no
	 * repeat limit (-1) while selected. Any exception, such as the field not existing, is
	 * swallowed and the title stays unchanged.
	 */
	public static void marqueeToolbarTitle(Toolbar toolbar) {
		try {
			Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
			f.setAccessible(true);
			TextView titleTextView = (TextView)f.get(toolbar);
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleTextView.setMarqueeRepeatLimit(-1);
			titleTextView.setSelected(true);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Opens this app's store listing, located by package name, and then marks the app as rated.
	 * With no app store on the device nothing opens and the app is not rated.
	 */
	public static void rateApp(SharedPreferences settings, Context context) {
		Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + App.appContext.getPackageName()));
		try {
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			return;
		}
		settings.edit().putBoolean("isAppRated", true).apply();
	}

	/**
	 * The Later button acts in two stages. The first press resets appStartedNum to 0 and sets
	 * appRate2nd. A press after that marks the app as rated. Rate goes through rateApp.
	 */
	public static void showRateDialog(final SharedPreferences settings,final Context context) {
		Dialog dialog=new AlertDialog.Builder(context).setTitle(R.string.alert_app_rate_title)
				.setPositiveButton(R.string.alert_app_rate_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rateApp(settings, context);
					}
				})
				.setNegativeButton(R.string.alert_app_rate_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(settings.getBoolean("appRate2nd",false)) {
							settings.edit().putBoolean("isAppRated", true).apply();
						} else {
							settings.edit().putInt("appStartedNum", 0).putBoolean("appRate2nd", true).apply();
						}
					}
				}).create();
		// Back presses and outside touches are blocked, so the dialog closes only through one of
		// its buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Returns true only when the device is online and, if the wifiOnly preference is set, the
	 * network is unmetered. When offline, it reports through the activity's no-network error. On a
	 * metered network with wifiOnly set, it shows a dialog whose Settings button goes through
	 * OpenSettingsListener.
	 */
	public boolean checkDownloadAllowed(final MainActivity activity) {
		boolean allowed;
		if (!NetworkUtil.isOnline()) {
			activity.setNoNetworkError(true);
			allowed=false;
		} else if (NetworkUtil.instance.getPreferences().getBoolean("wifiOnly", false) && !NetworkUtil.isUnmeteredNetwork()) {
			new AlertDialog.Builder(activity).setMessage(resources.getString(R.string.alert_wifi_message))
				.setPositiveButton(resources.getString(R.string.button_settings), new OpenSettingsListener(this, activity))
				.setNegativeButton(resources.getString(R.string.button_cancel), null)
				.show();
			allowed=false;
		} else {
			allowed=true;
		}
		return allowed;
	}
	
	/**
	 * Progress is a percentage out of 100. A value of 0 sets the title, text, ongoing flag, ticker
	 * and time. Any other value only moves the bar, so the title shown is the one from the most
	 * recent call with 0.
	 */
	public void updateDownloadProgress(String title, int progress) {
		if (progress==0) {
			downloadNotification.setContentTitle("Download in progress");
			downloadNotification.setContentText(title + " is being downloaded ");
			downloadNotification.setOngoing(true);
			downloadNotification.setAutoCancel(false);
			downloadNotification.setTicker("Downloading…");
			downloadNotification.setProgress(100, progress, false);
			downloadNotification.setWhen(System.currentTimeMillis());
		}
		downloadNotification.setProgress(100, progress, false);
		notificationManager.notify(DOWNLOAD_NOTIFICATION, downloadNotification.build());
	}
	
	/**
	 * Counts the challenge's downloadables whose ids appear among the stored track ids for that
	 * challenge. For example, 3 stored out of 5 gives the incomplete text with 3 and 5, while 5
	 * out of 5, or isAllDownloaded, gives finished. Zero stored gives failed. A null challenge or
	 * an empty list cancels the notification.
	 */
	public void showDownloadResult(ChallengeData challenge, boolean isAllDownloaded) {
		List<? extends IDownloadable> downloadables = challenge==null ? null : challenge.getDownloadables();
		if (challenge!=null && downloadables!=null && !downloadables.isEmpty()) {
			HashSet<Integer> downloaded = DownloadManager.instance.getTrackIds(challenge.getId());
			int allDownloadables = downloadables.size();
			int downloadedSize = 0;
			for (IDownloadable downloadable : downloadables) {
				// Stored ids are the item ids
				if (downloaded.contains(downloadable.getId())) {
					downloadedSize+=1;
				}
			}
			String title;
			String message;
			if(downloadedSize==allDownloadables || isAllDownloaded) {
				title=resources.getString(R.string.notification_download_finished_title);
				message=resources.getString(R.string.notification_download_finished_message, challenge.getName());
			} else if (downloadedSize==0) {
				title=resources.getString(R.string.notification_download_failed_title);
				message=resources.getString(R.string.notification_download_failed_message, challenge.getName());
			} else {
				title=resources.getString(R.string.notification_download_incomplete_title);
				message=resources.getString(R.string.notification_download_incomplete_message, downloadedSize, allDownloadables, challenge.getName());
			}
			downloadNotification.setContentTitle(title);
			downloadNotification.setContentText(message);
			// A max of 0 removes the progress bar. Turning off ongoing and turning on auto cancel
			// let the user swipe the notification away or clear it with a tap.
			downloadNotification.setProgress(0, 0, false);
			downloadNotification.setOngoing(false);
			downloadNotification.setAutoCancel(true);

			downloadNotification.setTicker(title);
			downloadNotification.setWhen(System.currentTimeMillis());

			notificationManager.notify(DOWNLOAD_NOTIFICATION, downloadNotification.build());
		} else {
			cancelNotification(AppNotifier.DOWNLOAD_NOTIFICATION);
		}
	}

	/**
	 * On Android O and later this creates the download channel with an empty sound. The builder
	 * also gets Uri.EMPTY, and setOnlyAlertOnce stops repeated progress posts from alerting again.
	 * A tap opens MainActivity and brings an existing instance to the front.
	 */
	public void init(Context context) {
		this.resources = context.getResources();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String downloadChannelId = context.getString(R.string.notification_channel_download_id);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel downloadChannel = new NotificationChannel(downloadChannelId,context.getString(R.string.notification_channel_download_text), NotificationManager.IMPORTANCE_DEFAULT);
			downloadChannel.setSound(Uri.EMPTY, null);
			notificationManager.createNotificationChannel(downloadChannel);
		}
		downloadNotification = new NotificationCompat.Builder(context, downloadChannelId);
		downloadNotification.setSmallIcon(R.drawable.icon_noti);
		downloadNotification.setOnlyAlertOnce(true);
		downloadNotification.setSound(Uri.EMPTY);
		downloadNotification.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
				PendingIntent.FLAG_IMMUTABLE
				));
	}

	/**
	 * Does nothing when init has not yet set notificationManager.
	 */
	public void cancelNotification(int id) {
		if (notificationManager!=null) {
			notificationManager.cancel(id);
		}
	}
}
