/*
 * A help entry that adds itself to its parent group when constructed and passes a filter by a
 * case-insensitive substring match on its text.
 */
package app.library.items;

import com.chopracenter.meditationexperience.R;

import app.media.CodedItem;
import app.media.FilterableItem;

import java.util.Locale;

public class HelpItem extends CodedItem implements FilterableItem {
    public String text;
    public String summary;

    public HelpItem(int id, String text, String summary, HelpGroup parent) {
        super(id);
        this.text = text;
        this.summary = summary;
        // Skips the add when the parent's list already holds an item equal to this one; the parent
        // must not be null.
        if (!parent.items.contains(this)) {
            parent.items.add(this);
        }
    }

    public int getLayoutResourceId() {
        return R.layout.listitem_help_item;
    }

    @Override
    public boolean isPassingFilter(String filter) {
        // Only text is searched; the summary is never matched. An empty filter matches every item.
        return text.toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH));
    }
}
