/*
 * Shows a centred dialog for one track or one lesson of a challenge, with a toggle that sets its
 * favourite status. newInstance packs the track, challenge, lesson id and lesson title into the
 * fragment arguments, and onCreate reads them back into fields. setupContent fills the cover image
 * and the texts from those fields. onCheckedChanged writes each toggle change through
 * ChallengeRepository and then reloads FragmentLibraryHost. The close button dismisses the dialog.
 */
package app.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.media.AppDialogFragment.DialogParams;
import app.challenges.repository.ChallengeRepository;

import app.core.MediaUtils;

public class FavouriteDialogFragment extends NamedFragment implements View.OnClickListener, ToggleButton.OnCheckedChangeListener {

    /**
     * The lesson title is stored with putSerializable, so onCreate reads it back with
     * getSerializable and a String cast rather than getString.
     */
    public static FavouriteDialogFragment newInstance(TrackData track, ChallengeData challenge, int lessonId, String lessonTitle) {
        FavouriteDialogFragment f = new FavouriteDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("trackData", track);
        args.putSerializable("challengeData", challenge);
        args.putInt("lessonId", lessonId);
        args.putSerializable("lessonTitle", lessonTitle);
        f.setArguments(args);

        return f;
    }

    public TrackData track;
    public ChallengeData challenge;

    public int lessonId;
    public String lessonTitle;

    public ImageView coverImage;
    public TextView trackText;
    public TextView challengeText;
    public ToggleButton favouriteToggle;
    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null for the objects and 0 for
        // lessonId.
        if (getArguments() != null) {
            track = (TrackData) getArguments().getSerializable("trackData");
            challenge = (ChallengeData) getArguments().getSerializable(("challengeData"));
            lessonId = getArguments().getInt("lessonId");
            lessonTitle = ((String) getArguments().getSerializable("lessonTitle"));
        }
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    public DialogParams createDialogBuilder() {
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        DialogParams options = super.createDialogBuilder();

        options.gravity = Gravity.CENTER;
        // The dialog takes 80% of the display width, so a 1080 px wide screen gives an 864 px
        // dialog.
        options.width = (int)(0.8 * width);
        options.contentLayoutId = R.layout.fragment_dialog_library_sync;

        return options;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favourite_dialog;
    }

    @Override
    public void initViews(View content) {
        coverImage = content.findViewById(R.id.image);
        trackText = content.findViewById(R.id.track);
        challengeText = content.findViewById(R.id.challenge);
        favouriteToggle = content.findViewById(R.id.favouriteSwitch);
        closeButton = content.findViewById(R.id.closeBtn);

        // The bottom padding value is passed as the top padding, so the top and bottom padding end
        // up equal.
        content.setPadding(content.getPaddingLeft(), content.getPaddingBottom(), content.getPaddingRight(), content.getPaddingBottom());
    }

    @Override
    public void setupListeners(View content) {
        closeButton.setOnClickListener(this);
        favouriteToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void setupContent(View content) {
        // Returns early when there is no challenge and either no track or neither a lesson id nor
        // a lesson title; the views then stay as the layout left them.
        if (challenge == null && (track == null || (lessonId == 0 && lessonTitle == null)))
            return;
        
        // With no lesson title, the text is built from the track's day and title. The Spanish
        // format string is chosen when track.isSpanish() is true.
        if (lessonTitle == null) {
            String title;
            boolean isSpanish = track.isSpanish();

            if(isSpanish){
                 title = String.format(getResources().getString(R.string.day_with_index_and_title_spanish), track.getDay(), track.getTitle());
            }else{
                 title = String.format(getResources().getString(R.string.day_with_index_and_title), track.getDay(), track.getTitle());
            }

            trackText.setText(title);
        } else {
            trackText.setText(lessonTitle);
        }
        challengeText.setText(challenge.getName());

        String url = challenge.getLibraryImage();
        MediaUtils.loadImage(url, coverImage);

        // If the toggle was unchecked and its listener is already attached, this change calls
        // onCheckedChanged and saves the item as a favourite.
        favouriteToggle.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() != R.id.favouriteSwitch)
            return;
        // A track takes priority. Without one, the lesson is saved by its id and title together
        // with the challenge id. Either way the library host reloads so it shows the new state.
        if (track != null) {
            ChallengeRepository.INSTANCE.setTrackFavourite(track.getId(), track.getProductId(), isChecked);
        } else {
            ChallengeRepository.INSTANCE.setLessonFavourite(lessonId, lessonTitle, challenge.getId(), isChecked);
        }
        FragmentLibraryHost.instance.reloadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn)
            dismissDialog();
    }
}
