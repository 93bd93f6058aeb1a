/*
 * Checks that installing the security provider without Play services fails quietly through
 * ProviderInstallCallback. AsyncTasks run inline through an overridden executor. The main looper
 * is then drained so the posted callback runs. The reset after each test restores the default
 * executor for other tests.
 */
package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderInstallCallbackTest {

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    /** Without Play services the install fails into ProviderInstallCallback; doInBackground must not throw. */
    @Test
    public void providerInstallWithoutPlayServicesDoesNotCrash() {
        // Runs background work on the test thread, so an exception thrown there fails the test
        // directly.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Checks.installSecurityProvider(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
