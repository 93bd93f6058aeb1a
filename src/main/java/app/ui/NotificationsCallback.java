/*
 * Applies the server's notification settings, both for the fetch in SettingsFragment.onResume and
 * for the reply to a switch click. The three "0"/"1" flags are saved in preferences, and the daily
 * and new-challenge switches are then set from them.
 */
package app.ui;

import android.content.SharedPreferences;

import com.bratelor.meditationchallenge.rest.model.Notifications;

import app.media.NetworkUtil;
import app.network.ApiCallback;
import app.network.ApiError;

public class NotificationsCallback extends ApiCallback<Notifications> {

  public final SettingsFragment fragment;

  public NotificationsCallback(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onResponse(Notifications response) {
    String activeDaily = response.getActiveDaily();
    String activeNewChallenge = response.getActiveNewChallenge();
    String activePromotions = response.getActivePromotions();

    // Passing null to putString removes the key, so a missing flag in the reply is read back below
    // as "0".
    NetworkUtil.instance.getPreferences().edit()
        .putString("active_daily", activeDaily)
        .putString("active_new_challenge", activeNewChallenge)
        .putString("active_promotions", activePromotions)
        .apply();

    // The switches follow the stored values; apply updates the in-memory preferences at once. Only
    // "1", ignoring case, shows as on; for example, "0", "true" or a missing key all show off.
    SharedPreferences preferences = NetworkUtil.instance.getPreferences();
    fragment.newChallengeSwitch.setChecked(preferences.getString("active_new_challenge", "0").equalsIgnoreCase("1"));
    fragment.dailyNotificationSwitch.setChecked(preferences.getString("active_daily", "0").equalsIgnoreCase("1"));
  }

  @Override public void onErrorResponse(ApiError error) {
    error.toString();
  }
}
