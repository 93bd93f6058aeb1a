package app.challenges.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;

import app.media.ItemAdapter;
import app.media.NetworkUtil;
import app.library.items.HelpGroup;
import app.library.items.HelpItem;

import java.util.List;
import java.util.Locale;

/**
 * Shows help groups, each with its expandable help items.
 */
public class HelpGroupAdapter extends ItemAdapter<HelpGroup>
			{
	
	public HelpGroupAdapter(LayoutInflater inflater, List<? extends HelpGroup> items)
	{
		super(inflater, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HelpGroup group = getItem(position);
		// The returned view may be recycled from another group, so it can still hold item rows
		// from an earlier bind. Its first child is the group header.
		ViewGroup listArrayView = (ViewGroup) super.getView(position, convertView, parent);
		
		// Keep only the group header, the items are added again below
		while (listArrayView.getChildCount() > 1)
		{
			listArrayView.removeViewAt(listArrayView.getChildCount() - 1);
		}
		// The height is rounded to whole pixels and shared by every separator in this group.
		int sepHeight = Math.round(NetworkUtil.instance.dpToPx(App.appContext, 1));
		listArrayView.addView(inflater.inflate(R.layout.separator, null, false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sepHeight));


		TextView textView = listArrayView.findViewById(R.id.title);
		textView.setText(group.title);
		
		
		for (HelpItem item : group.items)
		{
			// A null filter shows every item. Matching ignores case and uses the English locale,
			// so the result does not depend on the device language.
			if (filterText != null)
			{
				if (!item.text.toLowerCase(Locale.ENGLISH).contains(filterText.toLowerCase(Locale.ENGLISH)))
				{
					continue;
				}
			}
			
			View v = item.getView(inflater, parent);
			item.updateView(v);
			TextView text = v.findViewById(R.id.title);
			final TextView expandedText = v.findViewById(R.id.expanded_text);
			final ImageView expandButton = v.findViewById(R.id.expand_button);
			
			text.setText(item.text);
			expandedText.setText(Html.fromHtml(item.summary));
			
			// The button shows or hides the text; the row does the same unless the item has its own
			// listener. The icon follows the new state: minus while the text is shown, plus while
			// it is hidden.
			View.OnClickListener onClickListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							expandedText.setVisibility((expandedText.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
							expandButton.setImageResource(expandedText.getVisibility() == View.GONE ? R.drawable.icon_circle_plus : R.drawable.icon_circle_minus);
						}
					};
			
			expandButton.setOnClickListener(onClickListener);
								
			v.setOnClickListener(item.getOnClickListener(v) != null ? item.getOnClickListener(v) : onClickListener);
			
			v.setTag(item);
			listArrayView.addView(v);
			// Every item is followed by its own separator, so the group always ends with one.
			listArrayView.addView(inflater.inflate(R.layout.separator, null, false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sepHeight));
		}
		
		return listArrayView;
	}
	
	
			}
