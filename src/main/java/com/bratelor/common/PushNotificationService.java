/*
 * Turns each incoming GCM push message into a system notification that opens MainActivity. The
 * message bundle supplies title, body and type, and for a daily type also a track id and day.
 * These travel to the activity as intent extras, alongside an action naming the kind of push. Each
 * notification gets a random id, and on Android O and later the push channel is created before
 * posting.
 */
package com.bratelor.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

public class PushNotificationService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String body = data.getString("message");
        String notificationTitle = data.getString("title");
        // A missing title becomes an empty string rather than null.
        if(data.getString("title") != null)
            notificationTitle = data.getString("title");
        else
            notificationTitle = "";

        String type = "";
        if(data.getString("type") != null)
            type = data.getString("type");

        String trackId = null;
        String dayNumber = null;
        // Compared ignoring case, so "Daily" also counts; a missing type stays "" and is handled
        // as a new-challenge push.
        if(type.equalsIgnoreCase("daily")) {
            trackId = data.getString("track_id");
            dayNumber = data.getString("day");
        }

        String channelId = getString(R.string.notification_channel_push_id);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSmallIcon(R.drawable.icon_logo);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(body);
        mBuilder.setAutoCancel(true);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("notification_type", type);
        if(trackId != null)
            resultIntent.putExtra("notification_trackId", trackId);
        if(dayNumber != null)
            resultIntent.putExtra("notification_dayNumber", dayNumber);

        // MainActivity tells the two kinds apart by this action; every type other than daily gets
        // the newChallenge action.
        if(type.equalsIgnoreCase("daily"))
            resultIntent.setAction("notificationReceived_daily");
        else
            resultIntent.setAction("notificationReceived_newChallenge");

        // A random id lets each push show separately instead of replacing the previous
        // notification; as the request code it keeps each notification's own extras.
        int mNotificationId = new Random().nextInt();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT refreshes the extras if a pending intent with the same request code
        // exists, and FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(mNotificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setExtras(resultIntent.getExtras());
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager  = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Without a manager nothing is posted. On O and later a channel must exist before notify,
        // and creating it again with the same id leaves the existing channel in place.
        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.notification_channel_push_text);
                int importance = NotificationManager.IMPORTANCE_DEFAULT; // Importance applicable to all the notifications in this Channel

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }
    }
}
