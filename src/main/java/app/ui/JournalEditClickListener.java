package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.FragmentJournal;
import com.bratelor.meditationchallenge.FragmentJournalEdit;
import com.bratelor.meditationchallenge.MainActivity;

import app.library.items.JournalItem;

public class JournalEditClickListener implements View.OnClickListener {
    
    public final FragmentJournal journal;
    public final JournalItem journalEntry;
    
    public JournalEditClickListener(FragmentJournal journal, JournalItem journalEntry) {
        this.journal = journal;
        this.journalEntry = journalEntry;
    }
    
    @Override
    public void onClick(View v) {
        // A new editor is made on every click. The entry is set before populateFields(), so keep
        // that order.
        FragmentJournalEdit edit = new FragmentJournalEdit();
        edit.journalState = journalEntry;
        edit.populateFields();
        // The cast needs the journal's host activity to be MainActivity.
        edit.show((MainActivity) journal.getActivity());
    }
}
