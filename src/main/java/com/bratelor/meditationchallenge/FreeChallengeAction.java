/*
 * Opens the free challenge. With none loaded it clears the fragment stack and shows the no-data
 * screen; otherwise it picks the ChallengeData to prepare.
 */
package com.bratelor.meditationchallenge;

import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.FreeChallenge;

import app.media.ActionCallback;
import app.ui.NoDataFragment;

public class FreeChallengeAction implements ActionCallback
{

	private final MainActivity mainActivity;
	/**
	 * Chooses the sample copy over the free product when the user has no stored copy.
	 */
	private final boolean sampleOverFree;

	public FreeChallengeAction(MainActivity mainActivity, boolean sampleOverFree)
	{
		this.mainActivity = mainActivity;
		this.sampleOverFree = sampleOverFree;
	}

	@Override
	public void doAction(Object... params)
	{
		FreeChallenge freeChallenge = mainActivity.freeChallengeEnglish;
		if (freeChallenge == null)
		{
			mainActivity.popFragments(false);
			mainActivity.showFragment(new NoDataFragment(), "FragmentNoData");
			return;
		}
		ChallengeData challengeData = freeChallenge.getProduct();
		// The user's stored copy comes first, then a sample with the same id if sampleOverFree is
		// set, then the free product itself.
		ChallengeData userStoredChallenge = mainActivity.userChallenges.get(challengeData.getId());
		if (userStoredChallenge == null)
		{
			ChallengeData sample = mainActivity.samplesById.get(challengeData.getId());
			if (sample != null && sampleOverFree)
				userStoredChallenge = sample;
			else
				userStoredChallenge = challengeData;
		}
		mainActivity.prepareChallenge(userStoredChallenge);
	}
}
