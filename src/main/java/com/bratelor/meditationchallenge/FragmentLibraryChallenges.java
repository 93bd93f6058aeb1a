/*
 * Shows the user's challenges in a library list and chooses among three states from the adapter's
 * display items: null means not loaded, an empty list means nothing to show, and otherwise the
 * list is shown with a ChallengeClickListener on each item. In the empty state the message and the
 * go-to button depend on whether free challenges have loaded, whether an English free challenge
 * exists and on challengeType. If free challenges are not loaded yet, ensureFreeChallenge loads
 * them and refreshItems runs again from its callback. newInstance stores the empty-state message
 * id in the arguments and setupContent reads it back.
 */
package com.bratelor.meditationchallenge;

import android.os.Bundle;
import android.view.View;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.media.ActionCallback;
import app.ui.ChallengeClickListener;
import app.ui.LibraryListFragment;

public class FragmentLibraryChallenges extends LibraryListFragment<ChallengeData> {

    /**
     * A message shown when the list is empty; 0 means none was given and a default message is
     * chosen.
     */
    public int emptyResourceId;

    public FragmentLibraryChallenges() {

    }

    public static FragmentLibraryChallenges newInstance(int emptyResourceId, int index) {
        FragmentLibraryChallenges result = new FragmentLibraryChallenges();

        Bundle args = new Bundle();
        args.putInt("emptyResourceId", emptyResourceId);
        args.putInt("index", index);
        result.setArguments(args);

        return result;
    }

    @Override
    public void setupContent(View view) {
        // Without arguments, as with the bare constructor, emptyResourceId stays 0.
        if (getArguments() != null) {
            emptyResourceId = getArguments().getInt("emptyResourceId");
        }

        super.setupContent(view);
    }

    @Override
    public void refreshItems() {

        // Before the list view exists there is nothing to update.
        if (listView == null) {
            return;
        }

        // needsRefresh is set in both empty cases so that the list is loaded again later.
        if (this.adapter.getDisplayItems() == null) {

            noDataText.setText(R.string.library_not_loaded);
            noDataContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            // Refresh
            needsRefresh = true;

        } else if (this.adapter.getDisplayItems().isEmpty()) {

            noDataContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            // Refresh
            needsRefresh = true;

            MainActivity mainActivity = MainActivity.instance;

            if (mainActivity.freeChallengesLoaded) {
                if (mainActivity.freeChallengeEnglish != null) {

                    // A null type or USER_LIBRARY is the user's own library; any other type gets
                    // the samples message and a button to the full library.
                    if (this.challengeType == null || this.challengeType.equals(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY)) {
                        // Inside this branch freeChallengeEnglish is not null, so with
                        // emptyResourceId 0 the text is always library_not_available_but_free; a
                        // nonzero id is used as given.
                        this.noDataText.setText(emptyResourceId == 0 ? (MainActivity.instance.freeChallengeEnglish != null ? R.string.library_not_available_but_free : R.string.library_not_available) : emptyResourceId);
                        this.noDataText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.instance.showHelp(11, 67);
                            }
                        });
                        goToButton.setText(R.string.library_go_to_free);
                        goToButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.instance.ensureFreeChallenge(null);
                            }
                        });
                    } else {
                        this.noDataText.setText(R.string.library_empty_samples);
                        goToButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity mainActivity = MainActivity.instance;
                                mainActivity.libraryGroupType = FragmentLibraryGroups.GroupType.All;
                                mainActivity.showSection(R.string.menu_my_library, false);
                            }
                        });
                    }
                    goToButton.setVisibility(View.VISIBLE);
                } else {
                    if (this.challengeType == null || this.challengeType.equals(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY)) {
                        // Here freeChallengeEnglish is null, so with emptyResourceId 0 the text is
                        // library_not_available and no go-to button is shown.
                        this.noDataText.setText(emptyResourceId == 0 ? (MainActivity.instance.freeChallengeEnglish != null ? R.string.library_not_available_but_free : R.string.library_not_available) : emptyResourceId);
                        this.noDataText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.instance.showHelp(11, 67);
                            }
                        });
                        goToButton.setVisibility(View.GONE);
                    } else {
                        this.noDataText.setText(R.string.library_empty_samples);
                        goToButton.setVisibility(View.VISIBLE);
                        goToButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity mainActivity = MainActivity.instance;
                                mainActivity.libraryGroupType = FragmentLibraryGroups.GroupType.All;
                                mainActivity.showSection(R.string.menu_my_library, false);
                            }
                        });
                    }
                }
            } else {
                // The empty state stays visible while free challenges load, and the callback
                // re-runs refreshItems to pick the right message.
                mainActivity.ensureFreeChallenge(new ActionCallback() {
                    @Override
                    public void doAction(Object... params) {
                        FragmentLibraryChallenges.this.refreshItems();
                    }
                });
            }
        } else {
            noDataContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Listeners are attached on each refresh, so every item shown now clicks through to
            // this fragment.
            for (ChallengeData item : adapter.getDisplayItems()) {
                item.setOnClickListener(null, new ChallengeClickListener(this, item));
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

        // null means the challenges are not loaded yet, as in refreshItems(): nothing to mark.
        if (adapter.getDisplayItems() == null) {
            return;
        }

        // Each item is told whether the list is now visible, then the list is redrawn to show the
        // change.
        for (ChallengeData item : adapter.getDisplayItems()) {

            item.changeTimerSyncShowed(isVisible);
        }

        adapter.notifyDataSetChanged();
    }
}
