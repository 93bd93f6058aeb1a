/*
 * Dialog that shows one challenge's name, description, image and download state, with a toggle
 * that starts a download or asks to remove it. setupContent reads the ChallengeData from
 * "librarySyncDataKey", fills the views and sets the texts and toggle from the state ordinal. The
 * toggle handler routes the same ordinals to TrackDownloader and passes DeleteAction to reset the
 * texts. The fragment registers itself on MainActivity.instance as pendingSyncInfo from
 * setupContent until onDestroyView, and as librarySyncInfo while resumed, so other code can call
 * refreshSyncedState.
 */
package com.bratelor.meditationchallenge;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.core.MediaUtils;

import app.media.ActionCallback;
import app.media.AppDialogFragment;
import app.core.Checks;
import app.core.TrackDownloader;

public class FragmentLibrarySyncInfo extends NamedFragment
{
	public TextView syncText;
	public TextView notSyncedText;
	public ImageView imageView;
	public TextView nameText;
	public TextView shortDescText;
	public ToggleButton syncSwitch;
	public Button closeButton;

	public ChallengeData challenge;

	public FragmentLibrarySyncInfo()
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_library_sync_info;
	}

	@Override
	public boolean isDialog()
	{
		return true;
	}

	@Override
	public AppDialogFragment.DialogParams createDialogBuilder()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);


		AppDialogFragment.DialogParams dialogParams = super.createDialogBuilder();
		dialogParams.gravity = Gravity.CENTER;
		// The dialog takes 80% of the screen width; on a display 1080 pixels wide that is 864.
		dialogParams.width = (int) (metrics.widthPixels * 0.8);
		dialogParams.contentLayoutId = R.layout.fragment_dialog_library_sync;
		return dialogParams;
	}

	@Override
	public void initViews(View view)
	{
		syncText = view.findViewById(R.id.librarySyncText);
		notSyncedText = view.findViewById(R.id.libraryNotSyncedText);
		imageView = view.findViewById(R.id.image);
		nameText = view.findViewById(R.id.name);
		shortDescText = view.findViewById(R.id.shortDesc1);
		syncSwitch = view.findViewById(R.id.librarySyncSwitch);
		closeButton = view.findViewById(R.id.librarySyncCloseBtn);

		// The top padding is replaced by the bottom padding; a view with top 0 and bottom 24 ends
		// with 24 on both.
		view.setPadding(view.getPaddingLeft(), view.getPaddingBottom(), view.getPaddingRight(), view.getPaddingBottom());
	}

	@Override
	public void setupListeners(View view)
	{
		closeButton.setOnClickListener(v -> dismissDialog());
		syncSwitch.setOnClickListener(v -> {
			// Ordinals 3 and 1 ask to confirm removal, with false and true respectively. Any other
			// state starts a download, and a null state does nothing, as in setupContent.
			// deleteAction resets the text after removal.
			if (challenge.getChallengeState() != null)
			switch (challenge.getChallengeState().ordinal())
			{
				case 3:
					TrackDownloader.getInstance().confirmRemove(getContext(), false, challenge, deleteAction);
					break;
				case 1:
					TrackDownloader.getInstance().confirmRemove(getContext(), true, challenge, deleteAction);
					break;
				default:
					TrackDownloader.getInstance().onDownloadButtonClick(getContext(), challenge, deleteAction);
			}
		});
	}

	/**
	 * Created in setupContent, so the toggle handler and refreshes see it only after that has run.
	 */
	public DeleteAction deleteAction;

	@Override
	public void setupContent(View view)
	{
		deleteAction = new DeleteAction();
		MainActivity.instance.pendingSyncInfo = this;

		if (getArguments() != null && getArguments().containsKey("librarySyncDataKey"))
			challenge = (ChallengeData) getArguments().getSerializable("librarySyncDataKey");
		else
			return;

		if (challenge == null)
			return;

		nameText.setText(challenge.getName());
		shortDescText.setText(challenge.getShortDesc1());

		MediaUtils.loadImage(challenge.getLibraryImage(), imageView);

		// Ordinal 3 shows the synced text, hides the hint and checks the toggle; ordinal 1 shows
		// the sync text with the hint and checks it; any other state unchecks it. A null state
		// leaves the layout's defaults.
		if (challenge.getChallengeState() != null)
			switch (challenge.getChallengeState().ordinal())
			{
				case 3:
					syncText.setText(R.string.playlist_synced);
					notSyncedText.setVisibility(View.GONE);
					syncSwitch.setChecked(true);
					break;
				case 1:
					syncText.setText(R.string.playlist_sync);
					notSyncedText.setVisibility(View.VISIBLE);
					syncSwitch.setChecked(true);
					break;
				default:
					syncText.setText(R.string.playlist_sync);
					notSyncedText.setVisibility(View.VISIBLE);
					syncSwitch.setChecked(false);
					break;
			}
	}

	@Override
	public void onDestroyView()
	{
		MainActivity.instance.pendingSyncInfo = null;
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MainActivity.instance.librarySyncInfo = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MainActivity.instance.librarySyncInfo = this;
	}

	/**
	 * The update is posted to the main thread because views must be changed there. It marks the
	 * challenge FINISHED, so the next toggle click routes by the new state. The toggle's checked
	 * state is left unchanged.
	 */
	public void refreshSyncedState()
	{
		if (syncText != null)
			Checks.runOnMainThread(() -> {
					syncText.setText(R.string.playlist_synced);
					notSyncedText.setVisibility(View.GONE);
					challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.FINISHED);
					});
	}


	/**
	 * An inner class, so it changes this dialog's current views; the null check covers a call
	 * before initViews.
	 */
	public class DeleteAction implements ActionCallback
	{
		@Override
		public void doAction(Object... args)
		{
			if (syncText != null)
			{
				syncText.setText(R.string.playlist_sync);
				notSyncedText.setVisibility(View.VISIBLE);
			}
		}
	}
}
