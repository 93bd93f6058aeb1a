/*
 * Opens a help item when its view is clicked. In a two-panel layout it writes the item's text and
 * summary into the FragmentHelp detail views and refreshes the list. Otherwise it sets
 * suppressKeywordClear on the help fragment, then builds a HelpDetailFragment for the item and
 * shows it.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.MainActivity;

import app.library.items.HelpItem;

public class HelpClickListener implements View.OnClickListener {

    public final FragmentHelp help;
    public final HelpItem item;
    public HelpClickListener(FragmentHelp help, HelpItem helpItem) {
        this.help = help;
        this.item = helpItem;
    }

    @Override
    public void onClick(View v) {
        int id = item.id;
        if (help.twoPanelLayout) {
            help.titleView.setText(item.text);
            help.textView.setText(item.summary);
            help.adapter.notifyDataSetChanged();
        } else {
            help.suppressKeywordClear = true;
            HelpDetailFragment fragment = new HelpDetailFragment();
            fragment.helpItem = item;
            fragment.updateContent();
            fragment.show((MainActivity) help.getActivity());
        }
    }
}
