/*
 * Settings screen with four toggles and rows that open profile, contact, tutorial, rating, terms,
 * privacy and logout. The Wi-Fi-only and larger-text toggles are stored as booleans in
 * NetworkUtil's preferences; larger text also rescales MainActivity's text and rebuilds the
 * current fragment's view. The notification toggles are not stored on click. Each click sends both
 * to the server, NotificationsCallback sets the switches and preferences from the reply, and
 * onResume fetches the same settings. Logout clears library adapters, user preferences, repository
 * and activity state, stops the music client and tells the server.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ModelBase;
import com.bratelor.meditationchallenge.rest.model.Notifications;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppNotifier;
import app.core.LoginHelper;
import app.media.ItemAdapter;
import app.media.ListItem;
import app.media.NetworkUtil;
import app.media.MessengerClient;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.challenges.repository.ChallengeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsFragment extends NamedFragment implements View.OnClickListener {

	public ToggleButton wifiSwitch;
	public ToggleButton largerTextSwitch;
	public ToggleButton dailyNotificationSwitch;
	public ToggleButton newChallengeSwitch;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override
	public int getTitleId()
	{
		return R.string.title_settings;
	}

	@Override
	public void initViews(View view) {
    wifiSwitch = view.findViewById(R.id.settingsWifiSwitch);
    largerTextSwitch = view.findViewById(R.id.settingsLargerTextSwitch);
    dailyNotificationSwitch = view.findViewById(R.id.settingsDailyNotificationSwitch);
    newChallengeSwitch = view.findViewById(R.id.settingsNewChallengeNotificationSwitch);
  }

	@Override
	public void setupListeners(View view) {
		view.findViewById(R.id.settingsProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileDialogFragment.INSTANCE.show((MainActivity)getActivity());
			}
		});

		view.findViewById(R.id.settingsContact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contact needs a connection; when offline a toast is shown instead of the dialog.
				if(NetworkUtil.isOnline()) {
					ContactFragment.INSTANCE.show((MainActivity)getActivity());
				} else {
					AppNotifier.showToast(R.string.contact_internet);
				}
			}
		});

		view.findViewById(R.id.settingsGettingStarted).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TutorialDialog dialog = new TutorialDialog();
				dialog.show(getActivity().getSupportFragmentManager(), "");
			}
		});

		view.findViewById(R.id.settingsRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppNotifier.rateApp(NetworkUtil.instance.getPreferences(), getActivity());
			}
		});

		view.findViewById(R.id.settingsLogout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears local state first, then sends the server logout request.
				MainActivity mainActivity = (MainActivity)getActivity();
				FragmentLibraryHost libraryHost = FragmentLibraryHost.instance;
				if (libraryHost != null) {
					// Each library list's adapter drops its items and selection. Every cached row
					// view is released through its ListItem before the map is cleared, and the
					// list then redraws empty.
					for (LibraryListFragment libraryFragment : libraryHost.getAdapterItems()) {
						ItemAdapter itemAdapter = libraryFragment.adapter;
						itemAdapter.items.clear();
						itemAdapter.selectedItem = null;
						itemAdapter.activeItem = null;
						for (Iterator iterator = itemAdapter.itemViews.entrySet().iterator(); iterator.hasNext();) {
							Map.Entry entry = (Map.Entry) iterator.next();
							((ListItem) entry.getKey()).releaseView((View) entry.getValue());
						}
						itemAdapter.itemViews.clear();
						itemAdapter.notifyDataSetChanged();
					}
				}
				// Removes the saved list positions and the larger-font choice from the activity's
				// preferences.
				mainActivity.getAppPreferences().edit().remove("KeyPositionSamples").remove("KeyPositionUserLibrary")
						.remove("KeyLargerFontType").apply();
				mainActivity.resetUserState();
				mainActivity.clearUserViews();
				mainActivity.clearUserCaches();
				// Signs out before the login screen is shown and before the repository and
				// logged-in flag are reset.
				LoginHelper.instance.signOut(mainActivity, true);
				mainActivity.showLoginScreen();
				ChallengeRepository.INSTANCE.reset();
				mainActivity.setLoggedIn(false);
				mainActivity.musicServiceClient.stop();
				// Clears the static music service client after stopping it, so no later code reaches
				// the old user's player.
				MessengerClient.sInstance = null;
				// The reply goes to LogoutCallback; local state is already cleared whatever the
				// server answers.
				ApiClient.getInstance();
				ApiCallback<ModelBase> callback = new LogoutCallback(mainActivity);
				ApiClient.api.logout().enqueue(callback.toRetrofitCallback());
				// The two state maps are replaced with new empty maps, while userChallenges is
				// emptied in place.
				mainActivity.lessonStates = new HashMap<>();
				mainActivity.downloadStates = new HashMap<>();
				mainActivity.userChallenges.clear();
			}
		});

		view.findViewById(R.id.settingsTerms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtil.openUrl(getActivity(), getString(R.string.terms_url));
			}
		});

		view.findViewById(R.id.settingsPrivacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtil.openUrl(getActivity(), getString(R.string.privacy_url));
			}
		});

		view.findViewById(R.id.settingsWifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row flips the switch and stores the new state. For example, a row
				// tap while off stores "wifiOnly" as true.
				wifiSwitch.setChecked(!wifiSwitch.isChecked());
				setBooleanPref(SettingsFragment.this, "wifiOnly", wifiSwitch.isChecked());
			}
		});

		// The larger-text switch is handled by this fragment's onClick(View).
		largerTextSwitch.setOnClickListener(this);

		wifiSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the switch itself has already toggled it, so only the new state is
				// stored.
				setBooleanPref(SettingsFragment.this, "wifiOnly", wifiSwitch.isChecked());
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each flag is sent as "1" or "0"; promotions is always sent as "0".
				String newChallenge = newChallengeSwitch.isChecked() ? "1" : "0";
				String daily = dailyNotificationSwitch.isChecked() ? "1" : "0";
				String promotions = "0";
				ApiClient.getInstance();
				int userId = MainActivity.instance.userId;
				Notifications notifications = new Notifications(daily, promotions, newChallenge);
				ApiCallback<Notifications> callback = new NotificationsCallback(SettingsFragment.this);
				// The reply goes through NotificationsCallback, which resets both switches from
				// the server's values.
				ApiClient.api.setNotifications(userId, notifications).enqueue(callback.toRetrofitCallback());
			}
		};
		// One listener serves both switches, so either click sends both current states together.
		newChallengeSwitch.setOnClickListener(onClickListener);
		dailyNotificationSwitch.setOnClickListener(onClickListener);
	}

	@Override
	public void setupContent(final View view) {
		// Deferred to the view's message queue. The version text is set only if the fragment is
		// still attached when it runs, because getString needs a context.
		wifiSwitch.post(new Runnable() {
			@Override
			public void run() {
				wifiSwitch.setChecked(NetworkUtil.instance.getPreferences().getBoolean("wifiOnly", false));
				largerTextSwitch.setChecked(NetworkUtil.instance.getPreferences().getBoolean("KeyLargerFontType", false));
				if (getActivity() != null)
					((TextView)view.findViewById(R.id.versionText)).setText(getString(R.string.settings_version, App.getVersionName()));
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.settingsLargerTextSwitch:
			// A ToggleButton has already toggled itself when the click arrives, so its current
			// state is the new choice.
			largerTextSwitch.setChecked(largerTextSwitch.isChecked());
			boolean largerFontType = largerTextSwitch.isChecked();

			SharedPreferences prefs = NetworkUtil.instance.getPreferences();
			prefs.edit().putBoolean("KeyLargerFontType", largerFontType).apply();

			MainActivity mainActivity = MainActivity.instance;
			// Reads back the value just applied; apply updates the in-memory preferences at once.
			if (NetworkUtil.instance.getPreferences().getBoolean("KeyLargerFontType", false)) {
				mainActivity.titleScaler.enlarge();
				mainActivity.textScaler.enlarge();
			} else {
				mainActivity.titleScaler.reset();
				mainActivity.textScaler.reset();
			}
			// Setting the adapter again makes the menu list rebuild its rows after the scalers
			// change.
			mainActivity.menuList.setAdapter(mainActivity.menuAdapter);

			// This may be the settings page itself, which is then rebuilt with the new text size.
			NamedFragment fragment = MainActivity.instance.getCurrentFragment();

			FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();

			// refresh the current fragment: detach and attach go in two transactions, since one
			// transaction that does both leaves the view in place
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.detach(fragment);
			fragmentTransaction.commitNow();
			// commitNow runs each transaction synchronously, so the detach is complete before the
			// attach rebuilds the view.
			fragmentManager.beginTransaction().attach(fragment).commitNow();
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
    // Fetches the server's notification settings each time the page resumes; NotificationsCallback
    // then sets the switches.
    ApiClient.getInstance();
    int userId = MainActivity.instance.userId;
    ApiCallback<Notifications> callback = new NotificationsCallback(this);
    ApiClient.api.notifications(userId).enqueue(callback.toRetrofitCallback());
	}

	/**
	 * Writes to the same preferences that setupContent reads the switch states from.
	 */
	public static void setBooleanPref(SettingsFragment fragment, String name, boolean value) {
		NetworkUtil.instance.getPreferences().edit().putBoolean(name, value).apply();
	}
}
