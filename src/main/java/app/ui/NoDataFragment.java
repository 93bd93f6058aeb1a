/*
 * Shows an empty-state screen with two buttons: one opens the full library, the other the samples
 * section. Both handlers are static and go through MainActivity.instance, so that instance must be
 * set when a button is tapped.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.FragmentLibraryGroups;
import com.bratelor.meditationchallenge.MainActivity;

public class NoDataFragment extends NamedFragment
{
    public static String noDataTag = "FragmentNoData";
    public Button libraryButton;
    public Button samplesButton;

    public static void onLibraryClick(View v)
    {
        MainActivity activity = MainActivity.instance;
        // The group type is set before showSection, so the library section already sees the All
        // type when it is shown.
        activity.libraryGroupType = FragmentLibraryGroups.GroupType.All;
        activity.showSection(R.string.menu_my_library, false);
    }

    public static void onSamplesClick(View v)
    {
        MainActivity.instance.showSection(R.string.menu_samples, false);
    }

    @Override
    public int getTitleId()
    {
        return R.string.title_free;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_nodata;
    }

    @Override
    public void initViews(View rootView)
    {
        libraryButton = rootView.findViewById(R.id.libraryGoToBtn);
        samplesButton = rootView.findViewById(R.id.samplesGoToBtn);
    }

    @Override
    public void setupListeners(View rootView)
    {
        // Both static handlers fit View.OnClickListener as method references because each takes a
        // single View.
        libraryButton.setOnClickListener(NoDataFragment::onLibraryClick);
        samplesButton.setOnClickListener(NoDataFragment::onSamplesClick);
    }
}
