/*
 * Holds the process-wide Firebase Analytics and Facebook App Events loggers. init must run with a
 * Context before either static field is read.
 */
package app.media2;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics
{
    public static AppEventsLogger appEventsLogger;
    public static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        appEventsLogger = AppEventsLogger.newLogger(context);
    }
}
