/*
 * Click handler for a challenge entry in the library list. It asks the hosting MainActivity to
 * switch to that challenge.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.FragmentLibraryChallenges;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

public class ChallengeClickListener implements View.OnClickListener {
    public final FragmentLibraryChallenges fragment;
    public final ChallengeData challenge;

    public ChallengeClickListener(FragmentLibraryChallenges fragment,ChallengeData challenge) {
        this.fragment=fragment;
        this.challenge = challenge;
    }

    @Override
    public void onClick(View view) {
        // The fragment has to be attached to a MainActivity when the click arrives.
        MainActivity mainActivity=(MainActivity) fragment.getActivity();
        mainActivity.switchChallenge(challenge);
    }
}
