package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;
import com.bratelor.util.CustomListView;

import app.core.TrackDownloader;

import java.util.List;

public class PlaylistFragment extends NamedFragment
{

    public ChallengeData challenge;
    public CustomListView playList;
    /**
     * syncToggle is static, so it is shared by every instance. It is the toggle of the latest
     * inflated header, or null when the latest set-up fragment has none.
     */
    public BaseAdapter adapter;
    public static ToggleButton syncToggle;
    public View playListHeader;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_playlist;
	}

	@Override
	public void initViews(View rootView)
	{
		playList = rootView.findViewById(R.id.playListListView);
        IdentifiedData selectedChallenge = MainActivity.instance.selectedChallenge;
        // The sync header is inflated only when this challenge is the currently selected one.
        if(selectedChallenge != null && challenge != null && challenge.getId() == selectedChallenge.getId())
        {
            playListHeader = getLayoutInflater().inflate(R.layout.header_playlist_userlibrary, playList, false);
        }
        if(playListHeader != null)
        {
            syncToggle = playListHeader.findViewById(R.id.syncAlbumPlaylistSwitch);
        }
        else
        {
            syncToggle = null;
        }
        if(challenge == null) return;

        List downloadables = challenge.getDownloadables();
        if(playListHeader != null)
        {
            // The sync header is added only for a typed challenge that the user owns and that has
            // downloadables.
            if(challenge.getChallengeType() != null && MainActivity.instance.isUserChallenge(challenge.getId()))
            {
                if (downloadables != null && !downloadables.isEmpty())
                {
                    playList.addHeaderView(playListHeader);
                }
            }
        }
        View view = getLayoutInflater().inflate(R.layout.listitem_album_summary, playList, false);
        TextView title = view.findViewById(R.id.album_title);
        title.setText(challenge.getName());
        TextView subtitle = view.findViewById(R.id.album_summary);
        subtitle.setText(challenge.getShortDesc1());
        view.findViewById(R.id.album_divider).setVisibility(View.GONE);
        // The summary header is always added, after the optional sync header, so it appears below
        // it. It is not selectable, so a tap on it is no item click.
        playList.addHeaderView(view, null, false);
	}

	public class PlaylistDownloadListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
            Context context = getContext();
			TrackDownloader.instance.onDownloadButtonClick(context, challenge, null);
		}

	}

	@Override
	public void setupContent(View rootView)
	{
		// A missing state defaults to NOT_DOWNLOADED before the toggle reads the download flag.
		if(challenge.getChallengeState() == null)
		{
			challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
		}
		if(syncToggle != null) syncToggle.setChecked(challenge.isDownloadOn());
		playList.eventCategory = "Scroll";
		playList.eventAction = "Scroll Playlist";
	}

	/**
	 * Refreshes the adapter and re-syncs the toggle with the challenge's download flag.
	 */
	public void refresh()
	{
		if(adapter != null) adapter.notifyDataSetChanged();
		if(challenge != null)
		{
			if(syncToggle != null)
			syncToggle.setChecked(challenge.isDownloadOn());
		}
	}
}
