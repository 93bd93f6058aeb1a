/*
 * Click handler for the groups entry. It calls showHelp on MainActivity's shared instance with two
 * fixed arguments.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.FragmentLibraryGroups;
import com.bratelor.meditationchallenge.MainActivity;

public class GroupsClickListener implements View.OnClickListener {

    public GroupsClickListener(FragmentLibraryGroups fragment) {
    }

    @Override
    public void onClick(View view) {
        MainActivity.instance.showHelp(11, 67);
    }
}
