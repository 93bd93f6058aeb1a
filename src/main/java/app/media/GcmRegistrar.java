package app.media;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this device's push registration id for a sender, off the main thread, and hands it to the
 * callback on the main thread. firstTime is true when the id differs from the one stored before.
 */
public class GcmRegistrar {

    public interface RegistrationCallback {
        void onSuccess(String registrationId, boolean firstTime);
    }

    public final Activity activity;
    public final String senderId;

    public GcmRegistrar(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void register(final RegistrationCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                String registrationId = InstanceID.getInstance(activity).getToken(senderId, "GCM");
                boolean firstTime = !registrationId.equals(NetworkUtil.instance.getPreferences().getString("registrationId", null));
                NetworkUtil.instance.getPreferences().edit().putString("registrationId", registrationId).apply();
                activity.runOnUiThread(() -> callback.onSuccess(registrationId, firstTime));
            } catch (IOException ignored) {
            }
        });
    }
}
