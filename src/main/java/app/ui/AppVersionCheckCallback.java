package app.ui;

import android.app.AlertDialog;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ApiVersion;
import com.bratelor.meditationchallenge.rest.model.ClientVersion;

import app.core.AppNotifier;
import app.network.ApiCallback;
import app.network.ApiError;

import java.util.HashMap;

/**
 * Compares the app version with the minimum required for "android" and shows a blocking dialog
 * when the app is older.
 */
public class AppVersionCheckCallback extends ApiCallback<ApiVersion> {

    public final MainActivity activity;

    public AppVersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiVersion response) {
        HashMap<String, ClientVersion> versionMap = response.getPlatformRequirements();
        if (versionMap == null || !versionMap.containsKey("android")) {
            AppNotifier.showToast(R.string.alert_error);
            return;
        }
        ClientVersion clientVersion = versionMap.get("android");
        String minimumVersion = clientVersion.getMinimumClientVersionNeeded();
        String[] minNums = minimumVersion.split("\\.");
        // The "S" is removed before splitting. Integer.valueOf throws NumberFormatException on any
        // part that is still not numeric.
        String[] appNums = App.getVersionName().replace("S", "").split("\\.");

        // Compares parts from the left, and the first differing part decides. Minimum 2.3.0
        // against app 2.4 returns at the second part. Minimum 2.5 against app 2.4.1 shows the
        // dialog. A part the app version lacks counts as 0, so 2.4.1 against 2.4 shows the dialog
        // and 2.4.0 against 2.4 does not; app parts beyond the minimum's are ignored, so 2.4
        // against 2.4.1 shows nothing.
        for (int k = 0; k < minNums.length; k++) {
            int appNum = k < appNums.length ? Integer.valueOf(appNums[k]) : 0;
            if (Integer.valueOf(minNums[k]) < appNum) {
                return;
            }
            else if (Integer.valueOf(minNums[k]) > appNum) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so the user must choose offline mode or exit.
                builder.setTitle(R.string.alert_outdated_title)
                        .setMessage(R.string.alert_outdated_message)
                        .setPositiveButton(R.string.alert_use_offline, new OfflineModeClickListener(this))
                        .setNegativeButton(R.string.alert_exit, new FinishAppClickListener(this))
                        .setCancelable(false)
                        .show();

                break;
            }
        }
    }

    /**
     * A failed version check is ignored and the app continues.
     */
    @Override
    public void onErrorResponse(ApiError error) {

    }
}
