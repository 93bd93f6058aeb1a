/*
 * Advances the tutorial pager by one page, or dismisses the dialog on the last page. With 4 pages,
 * a click on index 3 dismisses.
 */
package app.ui;

import android.view.View;

public class NextPageClickListener implements View.OnClickListener {

  public final TutorialDialog fragment;

  public NextPageClickListener(TutorialDialog fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    int page = fragment.pager.getCurrentItem();
    if (page < fragment.pagerAdapter.pageCount - 1)
      fragment.pager.setCurrentItem(page + 1);
    else
      fragment.getDialog().dismiss();
  }
}
