/*
 * One row of the journal list, keyed for the list by a code and separately holding the id of the
 * journal entry it shows.
 */
package app.library.items;

import com.chopracenter.meditationexperience.R;

import app.media.CodedItem;

public class JournalItem extends CodedItem {
    public String title;
    public String subtitle;
    public boolean active;
    public int duration;
    public int entryId;

    public JournalItem(int id, int code, String title, String subtitle, boolean active, int duration) {
        // The code, not the id, goes to the superclass; the id is kept in entryId.
        super(code);
        this.entryId = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = active;
        this.duration = duration;
    }

    public int getLayoutResourceId() {
        return R.layout.listitem_journal;
    }
}
