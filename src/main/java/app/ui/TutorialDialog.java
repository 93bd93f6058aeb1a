/*
 * Shows the tutorial as a popup that can't be cancelled: a pager of image pages with a line
 * indicator, a title and text, previous and next buttons, and a close button. The title and text
 * come from two string arrays indexed by page number. showPage refreshes them and the buttons; it
 * is called for page 0 on creation and by TutorialPageListener on each page change.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chopracenter.meditationexperience.R;
import com.viewpagerindicator.LinePageIndicator;

import app.challenges.ui.TutorialPagerAdapter;

import androidx.fragment.app.DialogFragment;

public class TutorialDialog extends DialogFragment {
    
    public ViewPager pager;
    public LinePageIndicator indicator;
    public Button leftButton;
    public Button rightButton;
    public ImageView closeButton;
    public TextView detail;
    public TextView detailTitle;
    public TutorialPagerAdapter pagerAdapter;
    
    public String[] titles;
    public String[] texts;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.popup_tutorial, container);
        
        pager = view.findViewById(R.id.tutorialPager);
        indicator = view.findViewById(R.id.tutorialIndicator);
        leftButton = view.findViewById(R.id.tutorialLeftBtn);
        rightButton = view.findViewById(R.id.tutorialRightBtn);
        detail = view.findViewById(R.id.tutorialDetail);
        detailTitle = view.findViewById(R.id.tutorialDetailTitle);
        closeButton = view.findViewById(R.id.tutorialCloseBtn);
        
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestFeature has to come before the dialog's content is set, which happens only after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches don't close the dialog; only the close button does.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        
        pagerAdapter = new TutorialPagerAdapter(getContext(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        
        final Resources resources = getResources();
        titles = resources.getStringArray(R.array.tutorial_titles);
        texts = resources.getStringArray(R.array.tutorial_texts);
        
        // The arrays are loaded just above because this first call reads them.
        showPage(0);
        
        leftButton.setOnClickListener(new PreviousPageClickListener(this));
        rightButton.setOnClickListener(new NextPageClickListener(this));
        closeButton.setOnClickListener(new TutorialCloseListener(this));
        // The indicator is bound to the pager, so page changes are listened for through the
        // indicator.
        indicator.setOnPageChangeListener(new TutorialPageListener(this));
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    public final void showPage(int pageNumber) {
        // Both arrays need at least pageCount entries, or a valid page index would run past their
        // end.
        detailTitle.setText(titles[pageNumber]);
        detail.setText(texts[pageNumber]);
        // INVISIBLE rather than GONE keeps the button's space, so the row doesn't shift on the
        // first page.
        leftButton.setVisibility(pageNumber == 0 ? View.INVISIBLE : View.VISIBLE);
        // With 4 pages, page 3 shows the finished label and pages 0 to 2 show next.
        rightButton.setText(pageNumber == pagerAdapter.pageCount - 1 ? R.string.tutorial_finished : R.string.tutorial_next);
    }
}
