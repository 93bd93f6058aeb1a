/*
 * Shows the sections of the selected session of the challenge chosen in MainActivity, beneath an
 * optional header image. setupContent starts the header load and stamps every section file of
 * every session with the challenge id and a "session: file" title. setupAdapter builds the list
 * adapter only after the image loads or fails, or at once when there is no image, so a header view
 * is always added before the adapter is set. Leaving the view pauses the shared AudioPlayer.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.applidium.headerlistview.HeaderListView;
import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Lesson;
import com.bratelor.meditationchallenge.rest.model.Section;
import com.bratelor.meditationchallenge.rest.model.SectionSource;

import app.core.MediaUtils;

import app.challenges.ui.SectionHeaderAdapter;
import app.core.Checks;
import app.media.NetworkUtil;
import app.media2.AudioPlayer;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;

public class SectionsFragment extends NamedFragment {

    public int selectedIndex = 0;

    public HeaderListView headerListView;

    public ImageView headerImage;

    /**
     * The same challenge object MainActivity holds as its selected challenge; setupContent writes
     * into its section files.
     */
    public ChallengeData challengeData;

    public SectionHeaderAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sections;
    }

    @Override
    public int getTitleId() {
        return R.string.title_sections;
    }

    @Override
    public void initViews(View view) {
        challengeData = ((ProgramsFragment)getParentFragment()).mainActivity.selectedChallenge;
        SharedPreferences prefs = NetworkUtil.instance.getPreferences();
        // LessonsFragment reads the same key, so both pages start on the same session.
        selectedIndex = prefs.getInt("mediaCurrentlySelectedInChallenge", 0);

        // Found by tag rather than by id.
        headerListView = (HeaderListView) view.findViewWithTag("HeaderListView");
    }

    @Override
    public void setupListeners(View view) {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Tablets only: the selector returns the parent pager to its first page, the session
            // list.
            view.findViewById(R.id.sessionSelector).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProgramsFragment)getParentFragment()).viewPager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    public void setupContent(View view) {
        if(challengeData != null && challengeData.sessions != null) {
            // The section adapter is created only through loadHeaderImage. A restored index past
            // the sessions (the key is shared with the track playlists) shows no session until one
            // is chosen.
            if (selectedIndex < challengeData.sessions.size())
                loadHeaderImage(challengeData.sessions.get(selectedIndex).image);

            // Runs whether or not a header load started. A lesson titled "Day 1" with a file
            // "Intro" gets the full title "Day 1: Intro".
            for (Lesson lesson : challengeData.sessions) {
                for (Section section : lesson.sections) {
                    for (SectionSource file : section.files) {
                        file.setProductId(challengeData.getId());
                        file.setFullTitle(lesson.title + ": " + file.title);
                    }
                }
            }
        }
    }

    public final void loadHeaderImage(String imageUrl) {
        if(imageUrl != null) {
            // Removes the header from an earlier load, so switching sessions does not stack
            // images; headerImage is then replaced.
            if (headerImage != null)
                headerListView.getListView().removeHeaderView(headerImage);
            headerImage = new ImageView(getActivity());
            headerImage.setAdjustViewBounds(true);
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide may call back off the main thread, so both paths post their view work through
            // Checks.runOnMainThread.
            MediaUtils.loadBitmap(getContext(), imageUrl, new RequestListener() {


                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // On failure the adapter is still built, only without a header. Returning
                    // false lets Glide continue its normal failure handling.
                    Checks.runOnMainThread(SectionsFragment.this::setupAdapter);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = (Bitmap) resource;
                    // Only a live bitmap with the fragment still attached leads to the header and
                    // adapter; otherwise this callback adds neither.
                    if (bitmap != null && !bitmap.isRecycled() && getActivity() != null)
                        Checks.runOnMainThread(() -> addHeaderBitmap(bitmap));
                    // Returning true tells Glide the resource was handled, so it is not set on a
                    // target.
                    return true;
                }

                // The header is added before setupAdapter sets the adapter on the list.
                public void addHeaderBitmap(Bitmap bitmap) {
                    headerImage.setImageBitmap(bitmap);
                    headerListView.getListView().addHeaderView(headerImage);
                    setupAdapter();
                }

            });
        } else {
            // A session without an image lists its sections without a header.
            setupAdapter();
        }
    }

    public final void setupAdapter() {
        // Runs late from image callbacks, so a fragment that has since been detached builds
        // nothing.
        if (getActivity() != null) {
            adapter = new SectionHeaderAdapter(getActivity(), adapterListener);
            headerListView.setAdapter(adapter);
            // selectedIndex is in range here, because setupContent calls loadHeaderImage only
            // after checking it against the session count.
            adapter.setSections(challengeData.sessions.get(selectedIndex).sections);
        }
    }

    /**
     * Created with the fragment and passed to each new SectionHeaderAdapter.
     */
    public SectionHeaderAdapter.SectionListener adapterListener = new SectionHandler(this);

    /**
     * What the section rows' listeners reach this page through.
     */
    public static class SectionHandler implements SectionHeaderAdapter.SectionListener {

        public final SectionsFragment fragment;

        public SectionHandler(SectionsFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pauses the shared AudioPlayer whenever this page's view is torn down, whatever is
        // playing.
        AudioPlayer.getInstance().pause();
    }
}
