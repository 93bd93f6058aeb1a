/*
 * A section of the help list that holds its HelpItems, which add themselves through the HelpItem
 * constructor; it passes a filter when the text of any of its items contains the filter.
 */
package app.library.items;

import com.chopracenter.meditationexperience.R;

import app.media.CodedItem;
import app.media.FilterableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpGroup extends CodedItem implements FilterableItem {
    public String title;
    public final List<HelpItem> items = new ArrayList<>();

    public HelpGroup(int id, String title) {
        super(id);
        this.title = title;
    }

    public int getLayoutResourceId() {
        return R.layout.listitem_help_group;
    }

    @Override
    public boolean isPassingFilter(String filter) {
        for (HelpItem item : items) {
            // Both sides are lowercased with Locale.ENGLISH so matching does not depend on the
            // device locale. A group with no items never passes, and an empty filter passes any
            // group with at least one item.
            if (item.text.toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }
}
