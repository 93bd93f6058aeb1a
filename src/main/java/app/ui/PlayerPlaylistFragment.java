/*
 * Lists the tracks of the challenge the player host is showing, and plays a track when its row is
 * tapped. initViews takes the challenge from PlayerHostFragment before the inherited setup runs.
 * setupContent builds a PlaylistTrackAdapter that starts from the saved selected media id and
 * records this instance in the static current. onResume selects the row of the track that is
 * playing, and both paths ask PlayerFragment to update.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;

import app.media.ActionCallback;
import app.media.NetworkUtil;
import app.challenges.ui.PlaylistTrackAdapter;
import app.challenges.playback.PlaylistBuilder;

public class PlayerPlaylistFragment extends PlaylistFragment
{
    /**
     * Set at the end of setupContent and cleared in onDestroy only if it still points at this
     * instance.
     */
    public static PlayerPlaylistFragment current = null;
    public ActionCallback playerAction;

    public class TrackClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            // List positions include header views; with one header, position 3 is track 2.
            int trackPos = position-playList.getHeaderViewsCount();
            // Tapping the row that is already selected does nothing.
            if (((PlaylistTrackAdapter)adapter).selectedPosition!=trackPos)
            {
                ((PlaylistTrackAdapter)adapter).setSelectedPosition(trackPos);
                MainActivity activity = (MainActivity)getActivity();
                activity.playTrack(((PlaylistTrackAdapter)adapter).getTrack(trackPos));
                PlayerFragment.instance.updatePlayer();
            }
        }
    }

    @Override public void initViews(View root) {
        // The challenge is assigned before the base initViews runs.
        challenge = PlayerHostFragment.sInstance.getCurrentChallenge();
        super.initViews(root);
    }

    @Override public void setupListeners(View root) {
        this.playList.setOnItemClickListener(new TrackClickListener());
        // The player selector is wired only when the is_tablet resource is true.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            View playerView = root.findViewById(R.id.playerSelector);
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerAction != null) {
                        playerAction.doAction();
                    }
                }
            });
        }
        if (playListHeader != null) {
            playListHeader.setOnClickListener(new PlaylistDownloadListener());
        }
    }

    @Override public void setupContent(View root) {

        SharedPreferences preferences = NetworkUtil.instance.getPreferences();
        // With no saved id the adapter receives 0.
        int selectedMediaId = preferences.getInt(
                "mediaCurrentlySelectedInChallenge",
                0);

        // Without a challenge there is no adapter, the base setupContent is skipped and current
        // stays unchanged.
        if (challenge == null)
            return;

        if (challenge.getTrackData()!=null) {
            adapter = new PlaylistTrackAdapter(getActivity(), challenge.getTrackData(), selectedMediaId, challenge.getChallengeType());
            playList.setAdapter(adapter);
        }

        super.setupContent(root);

        current = this;
    }

    @Override public int getTitleId()
    {
        return R.string.title_playlist;
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        if (current == this)
            current = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentId = PlaylistBuilder.lastId;
        PlaylistTrackAdapter adapter = (PlaylistTrackAdapter)this.adapter;
        // Reselects the row of the item now playing, matched by identity; nothing changes when it
        // is not in this list or there is no list.
        if (adapter != null && adapter.tracks.contains(PlaylistBuilder.instance.getCurrentTrack())) {
            int i;
            for (i = 0; i < adapter.getCount(); i++) {
                if (adapter.getTrack(i) == PlaylistBuilder.instance.getCurrentTrack()) {
                    break;
                }
            }
            // After a loop that finds nothing, i equals the count and is mapped to -1.
            if (i >= adapter.getCount()) {
                i = -1;
            }
            if (i != -1) {
                adapter.setSelectedPosition(i);
                PlayerFragment.instance.updatePlayer();
            }
        }
    }

}
