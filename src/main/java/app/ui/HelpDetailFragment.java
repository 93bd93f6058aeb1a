/*
 * Shows one help item, with its text as the title and its summary rendered from HTML; list tags go
 * through ListTagHandler and links become clickable. The item can be set before or after the views
 * exist. updateContent draws only once initViews has found the views and set loaded, so setting
 * helpItem and then calling updateContent works in either order.
 */
package app.ui;

import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.bratelor.common.NamedFragment;
import com.chopracenter.meditationexperience.R;

import app.library.items.HelpItem;
import app.media2.ListTagHandler;

public class HelpDetailFragment extends NamedFragment {
	
	public TextView titleView;
	
	public TextView textView;
	
	public HelpItem helpItem;
	
	@Override
	public int getTitleId()
	{
		return com.chopracenter.meditationexperience.R.string.title_help;
	}

	@Override
	public void initViews(View view) {
		titleView = view.findViewById(R.id.title);
		textView = view.findViewById(R.id.text);
		loaded = true;
		updateContent();
	}
	
	public void updateContent() {
		if (loaded && helpItem != null) {
			titleView.setText(helpItem.text);
			// Removes the two-character sequence backslash plus n, not real newlines, before
			// parsing. For example, the text a\nb with a literal backslash becomes ab.
			Spanned spanned = Html.fromHtml(helpItem.summary.replace("\\n", ""),null, new ListTagHandler());
			textView.setText(spanned);
			// Runs after setText, so web addresses, emails and phone numbers in the rendered text
			// become tappable.
			Linkify.addLinks(textView, Linkify.ALL);
		}
	}
	
	/**
	 * Set only by initViews; until then updateContent does nothing, because the TextViews are
	 * still null.
	 */
	public boolean loaded = false;

	@Override
	public int getLayoutId() {
		return com.chopracenter.meditationexperience.R.layout.fragment_help_detail;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
}
