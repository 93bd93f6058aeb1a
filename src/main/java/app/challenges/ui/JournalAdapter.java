/*
 * Binds journal entries to list rows: each row shows the entry's question and then, depending on
 * whether the entry is active, either its answer text with an icon or a write button. The row and
 * the write button both take the listener that the item returns for this adapter.
 */
package app.challenges.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;

import app.media.ItemAdapter;
import app.library.items.JournalItem;

import java.util.List;

public class JournalAdapter extends ItemAdapter<JournalItem>
{
    public JournalAdapter(LayoutInflater inflater, List<? extends JournalItem> items)
    {
        super(inflater, items);
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled row when one is given; otherwise a new row is inflated without being
		// attached to the parent.
		View v = convertView;
		if (v == null) 
		{            
            v = inflater.inflate(R.layout.listitem_journal, parent, false);
	    }
				
		TextView journalQuestionTxt = v.findViewById(R.id.journalQuestionTxt);
		TextView journalAnswerTxt = v.findViewById(R.id.journalAnswerTxt);
		ImageView journalImageIcon = v.findViewById(R.id.journalImageIcon);
		Button journalWriteBtn = v.findViewById(R.id.journalWriteBtn);
		
		JournalItem item = items.get(position);
		
		journalQuestionTxt.setText(item.title);
		journalWriteBtn.setOnClickListener(item.getOnClickListener(this));			
	    v.setOnClickListener(item.getOnClickListener(this));
	    
		// All three views get a visibility in both branches, so a recycled row never keeps the
		// state of the entry it showed before.
		if (item.active)
		{
			journalWriteBtn.setVisibility(View.GONE);
			journalAnswerTxt.setVisibility(View.VISIBLE);
			journalAnswerTxt.setText(item.subtitle);            
			journalImageIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			journalWriteBtn.setVisibility(View.VISIBLE);
			journalAnswerTxt.setVisibility(View.GONE);
			journalImageIcon.setVisibility(View.GONE);
		}
		
        return v;
    }		
}
