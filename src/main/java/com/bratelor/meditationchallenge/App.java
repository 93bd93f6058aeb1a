/*
 * Application class that runs once per process to set up shared services and to count launches for
 * the rate-the-app prompt. appContext is set first in onCreate, and the static helpers read it, so
 * they work only after onCreate has started. ApiClient is initialized on a background pool, so it
 * may not be ready when onCreate returns. The launch counters live in the NetworkUtil preferences.
 */
package com.bratelor.meditationchallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import app.ui.ids.ViewIds;
import app.media2.Analytics;
import app.media.NetworkUtil;
import app.media.ViewBinder;
import app.core.AppNotifier;
import app.core.Checks;
import app.core.DownloadManager;
import app.network.ApiClient;

public class App extends MultiDexApplication {

    public static Context appContext;

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getVersionCode() {
        // Falls back to 0 when the package lookup fails; getVersionName returns null in the same
        // case.
        int versionNumber = 0;
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) { }

        return versionNumber;
    }

    public static String getVersionName() {
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        Checks.installSecurityProvider(this);
        Analytics.init(this);
        AppNotifier.getInstance().init(appContext);

        ViewBinder.initialize(ViewIds.class);

        //run in another thread:
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ApiClient.initialize(appContext);
        });

        NetworkUtil.getInstance().reloadPreferences();
        DownloadManager.getInstance().init(appContext);

        SharedPreferences preferences = NetworkUtil.getInstance().getPreferences();
        // A stored version below the current code resets the rate counters. Example: stored 5,
        // current 7, not rated: the counters reset and 7 is stored, then appStartedNum becomes 1
        // below. With the default of 1 and version code 1, nothing resets.
        if(preferences.getInt("appRateLastShownVersion", 1) < getVersionCode()){
            //reset rate parameters if version changed:
            preferences.edit().putInt("appStartedNum", 0)
                    .putBoolean("appRate2nd", false)
                    .putBoolean("isAppRated", false)
                    .putInt("appRateLastShownVersion", App.getVersionCode())
                    .apply();
        }
        // Each launch before the user has rated adds one to appStartedNum.
        if(!preferences.getBoolean("isAppRated", false))
            preferences.edit().putInt("appStartedNum", preferences.getInt("appStartedNum", 0) + 1).apply();
    }
}
