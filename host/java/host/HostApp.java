package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MusicService;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric (the host) starts it, named in src/test/resources/robolectric.properties.
 * Android creates the content providers of the merged manifest before the application's onCreate,
 * and binds an app to its own services; Robolectric does neither. So this starts facebook-core's
 * FacebookInitProvider first, and before the first activity is created it starts the
 * MusicService that the activity's bindService then reaches.
 */
public class HostApp extends App {

    public MusicService musicService;

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".FacebookInitProvider";
        new FacebookInitProvider().attachInfo(this, info);
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (musicService == null) {
                    musicService = Robolectric.buildService(MusicService.class).create().get();
                    shadowOf(HostApp.this).setComponentNameAndServiceForBindService(
                            new ComponentName(HostApp.this, MusicService.class), musicService.onBind(null));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
