/*
 * Opens a stored challenge by running the wrapped action when one is given, otherwise through
 * MainActivity.openChallenge. In both cases it then queues the challenge with TrackDownloader.
 */
package com.bratelor.meditationchallenge;

import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.media.ActionCallback;
import app.core.TrackDownloader;

public class OpenChallengeAction implements ActionCallback
{

	private final MainActivity mainActivity;
	private final ActionCallback action;
	private final ChallengeData storedChallenge;

	public OpenChallengeAction(MainActivity mainActivity, ActionCallback action, ChallengeData storedChallenge)
	{
		this.mainActivity = mainActivity;
		this.action = action;
		this.storedChallenge = storedChallenge;
	}

	@Override
	public void doAction(Object... params)
	{
		if (action != null)
			action.doAction();
		else
			MainActivity.openChallenge(mainActivity, storedChallenge);
		// Runs after either branch, so a wrapped action never skips the queueing.
		TrackDownloader.instance.queueChallenge(storedChallenge, true);
	}
}
