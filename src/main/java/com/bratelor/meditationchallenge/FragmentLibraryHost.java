/*
 * Hosts a spinner of four list fragments and puts the selected one into the list container,
 * filling all four from a source picked by the challenge type in the arguments. setupContent reads
 * the type, builds the fragments as the spinner adapter and fills them through reloadData. It then
 * registers actionCallback in the activity's pending actions, so later calls re-run reloadData,
 * and restores the saved spinner position. reloadData splits its source into programs, mantras and
 * the rest, and distributeLists gives each group to a fixed adapter index. onStop saves the
 * position under a per-type key that setupContent reads back.
 */
package com.bratelor.meditationchallenge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import app.media.ActionCallback;
import app.media.NetworkUtil;
import app.media.ViewBinder;
import app.core.AppNotifier;
import app.ui.AdapterRefreshRunnable;
import app.ui.FavouritesFragment;
import app.ui.LibraryListFragment;
import app.challenges.repository.ChallengeRepository;
import app.library.items.FavouriteItem;
import app.library.items.PlainFavouriteItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FragmentLibraryHost extends NamedFragment
{
	public Spinner filterSpinner;
	public ArrayAdapter<LibraryListFragment> adapter;
	/**
	 * Set in onCreate, so it points at the most recently created host.
	 */
	public static FragmentLibraryHost instance;

	/**
	 * Stays null unless the arguments carry "KeyChallengeType"; every branch below treats null
	 * like the user library.
	 */
	public ChallengeData.CHALLENGE_TYPE challengeType;

	/**
	 * The type is stored as a Serializable under "KeyChallengeType" and read back in setupContent;
	 * a null type is stored as well and leads to the library title.
	 */
	public static FragmentLibraryHost newInstance(ChallengeData.CHALLENGE_TYPE challengeType)
	{
		FragmentLibraryHost fragmentLibraryHost = new FragmentLibraryHost();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KeyChallengeType", challengeType);
		fragmentLibraryHost.setArguments(bundle);
		return fragmentLibraryHost;
	}

	public FragmentLibraryHost()
	{
	}

	@Override
	public void initViews(View view)
	{
		filterSpinner = view.findViewById(R.id.libraryFilterSpinner);
	}

	/**
	 * Index of the page now shown; written on each selection and on restore, and saved in onStop.
	 */
	public int selectedPosition = 0;

	@Override
	public void setupListeners(View view)
	{
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				selectedPosition = pos;

				// Returns before using the fragment manager once the activity is finishing; the
				// position above is still recorded, so onStop saves it.
				if (getActivity().isFinishing())
					return;
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// The same fragment instances are reused on every selection, so the data given to
				// them by distributeLists stays with them.
				ft.replace(R.id.libraryListContainer, adapter.getItem(pos), null);
				ft.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	@Override
	public void setupContent(View view)
	{
		if (getArguments() != null && getArguments().containsKey("KeyChallengeType"))
		{
			challengeType = (ChallengeData.CHALLENGE_TYPE) getArguments().getSerializable("KeyChallengeType");
			int titleId = R.string.title_library;
			// The title follows the ordinal: 4 gives recents, 1 samples, 3 favourites, and any
			// other value keeps the library title. Reordering the enum constants would change this
			// mapping.
			if (challengeType != null)
				switch (challengeType.ordinal())
				{
					case 4:
						titleId = R.string.menu_recent;
						break;
					case 1:
						titleId = R.string.title_samples;
						break;
					case 3:
						titleId = R.string.menu_favourites;
						break;
				}

			ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
			if (supportActionBar != null)
				supportActionBar.setTitle(titleId);
		}

		boolean hasPrograms = false;
		for (ChallengeData challengeData : MainActivity.instance.userChallenges.values())
		{
			if (challengeData.getType() == ChallengeData.TYPE_PROGRAM)
			{
				hasPrograms = true;
				break;
			}
		}

		LibraryListFragment[] fragments;
		// Both branches build exactly four fragments, because distributeLists addresses items 0 to
		// 3 by index. A null type is the user library.
		switch (challengeType == null ? 0 : challengeType.ordinal())
		{
			case 3:
			case 4:
				fragments = new LibraryListFragment[]{
						FavouritesFragment.newInstance(0),
						FavouritesFragment.newInstance(1),
						FavouritesFragment.newInstance(2),
						FavouritesFragment.newInstance(3)
				};
				break;
			default:
				fragments = new LibraryListFragment[]{
						FragmentLibraryChallenges.newInstance(0, 0),
						FragmentLibraryChallenges.newInstance(R.string.library_not_available_challenge, 1),
						FragmentLibraryChallenges.newInstance(R.string.library_not_available_programs, 2),
						FragmentLibraryChallenges.newInstance(R.string.library_not_available_mantra, 3)
				};
				break;
		}

		// ArrayAdapter labels each spinner row with its item's toString, so the fragments' own
		// toString supplies the filter names.
		adapter = new ArrayAdapter<>(getActivity(), R.layout.template_spinner, fragments);
		filterSpinner.setAdapter(adapter);

		// Fills the fragments before any of them is shown; the refresh step skips fragments whose
		// adapter is still null.
		reloadData();

		((MainActivity) getActivity()).pendingActions.add(actionCallback);

		// Posted so the restore runs after this setup pass; setSelection then leads to
		// onItemSelected, which puts the saved page into the container.
		filterSpinner.post(new Runnable()
		{
			@Override
			public void run()
			{
				SharedPreferences prefs = NetworkUtil.instance.getPreferences();

				int selected = 0;
				// The keys here mirror the keys onStop writes for the same type.
				if (challengeType == null)
				{
					selected = prefs.getInt("KeyPositionUserLibrary", 0);
				}
				else
					switch (challengeType.ordinal())
					{
						case 3:
							selected = prefs.getInt("KeyPositionFavourites", 0);
							break;
						case 4:
							selected = prefs.getInt("KeyPositionRecents", 0);
							break;
						case 1:
							selected = prefs.getInt("KeyPositionSamples", 0);
							break;
						case 0:
							selected = prefs.getInt("KeyPositionUserLibrary", 0);
							break;
					}
				selectedPosition = selected;
				filterSpinner.setSelection(selected);
			}
		});
	}

	/**
	 * Returns the adapter's fragments in index order, so index 0 is the "all" list and 3 the
	 * mantra list.
	 */
	public List<LibraryListFragment> getAdapterItems()
	{
		List<LibraryListFragment> items = new ArrayList<>();
		int size = adapter.getCount();
		for (int i = 0; i < size; i++)
		{
			LibraryListFragment item = adapter.getItem(i);
			items.add(item);
		}

		return items;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_library_host;
	}

	@Override
	public int getTitleId()
	{
		return R.string.title_library;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained fragment keeps its object across configuration changes, so adapter,
		// selectedPosition and toggled survive them.
		this.setRetainInstance(true);

		instance = this;

		SharedPreferences sharedPreferences = NetworkUtil.instance.getPreferences();
		// Below 5 starts no dialog is shown. Without "appRate2nd" the dialog shows from 5 starts
		// unless the app is rated; with it, from 15. Example: 10 starts with "appRate2nd" true
		// returns at the second check.
		int appStarted = sharedPreferences.getInt("appStartedNum", 0);
		if (appStarted < 5)
			return;

		boolean appRate2 = sharedPreferences.getBoolean("appRate2nd", false);
		if (!appRate2)
		{
			if (!sharedPreferences.getBoolean("isAppRated", false))
				AppNotifier.showRateDialog(sharedPreferences, getActivity());
		}
		else
		{
			if (sharedPreferences.getInt("appStartedNum", 0) < 15)
				return;
			if (!sharedPreferences.getBoolean("isAppRated", false))
				AppNotifier.showRateDialog(sharedPreferences, getActivity());
		}
	}


	/**
	 * One final instance, so the remove in onDestroyView matches the add in setupContent.
	 */
	public final ActionCallback actionCallback = new ActionCallback()
	{
		@Override
		public void doAction(Object... args)
		{
			reloadData();
		}
	};


	@Override
	public void onDestroyView()
	{
		((MainActivity) getActivity()).pendingActions.remove(actionCallback);
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The key is chosen the same way as in the restore step, so each type keeps its own page.
		SharedPreferences prefs = NetworkUtil.instance.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();

		// Ordinal 0, any unlisted ordinal and a null type share "KeyPositionUserLibrary".
		String key = "KeyPositionUserLibrary";
		if (challengeType != null)
			switch (challengeType.ordinal())
			{
				case 3:
					key = "KeyPositionFavourites";
					break;
				case 4:
					key = "KeyPositionRecents";
					break;
				case 1:
					key = "KeyPositionSamples";
					break;
				default:
					key = "KeyPositionUserLibrary";
					break;
			}

		editor.putInt(key, selectedPosition).apply();
	}

	/**
	 * Items with the mantras type go to mantras, the program type to programs, and anything else
	 * to meditations; the fourth list is a copy of the whole input in its order. Example: a
	 * mantra, a program and one other item give one item in each list and all three in the "all"
	 * list.
	 */
	public final void splitChallenges(Collection<? extends ChallengeData> itemsList)
	{
		ArrayList<ChallengeData> programs = new ArrayList<>();
		ArrayList<ChallengeData> mantras = new ArrayList<>();
		ArrayList<ChallengeData> meditations = new ArrayList<>();

		for (ChallengeData challengeData : itemsList)
		{
			if (challengeData.getType() == ChallengeData.TYPE_MANTRAS_MUSIC)
				mantras.add(challengeData);
			else if (challengeData.getType() == ChallengeData.TYPE_PROGRAM)
				programs.add(challengeData);
			else
				meditations.add(challengeData);
		}
		distributeLists(programs, mantras, meditations, new ArrayList<>(itemsList));
	}

	/**
	 * The indices are fixed at 3 mantras, 2 programs, 1 meditations and 0 all, so the adapter must
	 * hold at least four items. Only fragments whose adapter exists are refreshed.
	 */
	public final void distributeLists(ArrayList<? extends ViewBinder> programs, ArrayList<? extends ViewBinder> mantras, ArrayList<? extends ViewBinder> meditations, ArrayList<? extends ViewBinder> all)
	{
		adapter.getItem(3).setData(mantras, challengeType, R.string.title_library_mantra);
		adapter.getItem(2).setData(programs, challengeType, R.string.title_library_programs);
		adapter.getItem(1).setData(meditations, challengeType, R.string.title_library_meditation);
		adapter.getItem(0).setData(all, challengeType, R.string.title_library_all);

		for (int i = 0; i < adapter.getCount(); i++)
		{
			LibraryListFragment fragment = adapter.getItem(i);
			if (fragment != null && fragment.adapter != null)
				fragment.refreshItems();
		}
	}

	public boolean toggled = false;

	/**
	 * Flips the shared flag and passes the new value to each fragment.
	 */
	public void toggleMode()
	{
		toggled = !toggled;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			LibraryListFragment listFragment = adapter.getItem(i);
			if (listFragment != null)
				listFragment.onVisibilityChanged(toggled);
		}
	}

	/**
	 * The source depends on the ordinal: 3 uses favourites, 4 recents, 1 samples, and 0 or a null
	 * type all user challenges. Any other ordinal loads nothing, and the fragments keep their
	 * previous data.
	 */
	public void reloadData()
	{
		if (challengeType != null)
			switch (challengeType.ordinal())
			{
				case 3:
					// When the favourites list is null no list is set, so each page keeps what it
					// had.
					if (ChallengeRepository.INSTANCE.favourites != null)
					{
						ArrayList<? extends FavouriteItem> favourites = new ArrayList<>(ChallengeRepository.INSTANCE.favourites);
						// The per-type lists keep only favourites whose productId is in
						// userChallenges, while the "all" list gets the whole sorted copy.
						// Example: A, a known program, and B, an unknown id, give programs [A] and
						// all [A, B].
						Collections.sort(favourites);

						ArrayList<FavouriteItem> programs = new ArrayList<>();
						ArrayList<FavouriteItem> mantras = new ArrayList<>();
						ArrayList<FavouriteItem> meditations = new ArrayList<>();

						for (FavouriteItem item : favourites)
						{
							if (!MainActivity.instance.userChallenges.containsKey(item.productId))
								continue;

							ChallengeData challengeData = MainActivity.instance.userChallenges.get(item.productId);
							if (challengeData.getType() == ChallengeData.TYPE_MANTRAS_MUSIC)
								mantras.add(item);
							else if (challengeData.getType() == ChallengeData.TYPE_PROGRAM)
								programs.add(item);
							else
								meditations.add(item);
						}

						distributeLists(programs, mantras, meditations, favourites);
					}
					break;
				case 4:
				{
					List<PlainFavouriteItem> recent = ChallengeRepository.INSTANCE.recentItems;
					ArrayList<FavouriteItem> programs = new ArrayList<>();
					ArrayList<FavouriteItem> mantras = new ArrayList<>();
					ArrayList<FavouriteItem> meditations = new ArrayList<>();
					// With a null recent list nothing is distributed.
					if (recent != null)
					{
						for (PlainFavouriteItem item : recent)
						{
							if (!MainActivity.instance.userChallenges.containsKey(item.productId))
								continue;
							ChallengeData challengeData = MainActivity.instance.userChallenges.get(item.productId);
							if (challengeData.getType() == ChallengeData.TYPE_MANTRAS_MUSIC)
								mantras.add(item);
							else if (challengeData.getType() == ChallengeData.TYPE_PROGRAM)
								programs.add(item);
							else
								meditations.add(item);
						}

						distributeLists(programs, mantras, meditations, (ArrayList<PlainFavouriteItem>) recent);
					}
					break;
				}
				case 1:
					splitChallenges(MainActivity.instance.samplesById.values());
					break;
				case 0:
					loadAllChallenges();
					break;
			}
		else
			loadAllChallenges();

		// Runs for every type, so after a distributeLists call each ready fragment is refreshed a
		// second time.
		for (int i = 0; i < adapter.getCount(); i++)
		{
			LibraryListFragment fragment = adapter.getItem(i);
			if (fragment != null && fragment.adapter != null)
				fragment.refreshItems();
		}
	}

	public final void loadAllChallenges()
	{
		Collection<? extends ChallengeData> userItems;
		// The free challenge is put first only when it is both flagged as loaded and non-null;
		// otherwise the user's challenges are used alone.
		if (MainActivity.instance.freeChallengesLoaded && MainActivity.instance.freeChallengeEnglish != null)
		{
			ArrayList<ChallengeData> items = new ArrayList<>();
			items.add(MainActivity.instance.freeChallengeEnglish.getProduct());
			items.addAll(MainActivity.instance.userChallenges.values());
			userItems = items;
		}
		else
			userItems = MainActivity.instance.userChallenges.values();

		splitChallenges(userItems);
	}

	/**
	 * Posts an AdapterRefreshRunnable to each ready fragment's list view, so the refresh runs on
	 * that view's thread after the current work.
	 */
	public void onChallengeChanged(ChallengeData challengeData)
	{
		for (int i = 0; i < adapter.getCount(); i++)
		{
			LibraryListFragment fragment = adapter.getItem(i);
			if (fragment != null && fragment.adapter != null)
			{
				for (Object item : fragment.adapter.getDisplayItems())
				{
					if (item.equals(challengeData))
						break;
				}
				ListView listView = fragment.listView;
				if (listView != null)
					listView.post(new AdapterRefreshRunnable(fragment));
			}
		}
	}
}
