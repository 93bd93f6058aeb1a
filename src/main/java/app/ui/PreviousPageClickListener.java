/*
 * Moves the tutorial pager back one page. On the first page a click does nothing; there is no
 * wrap-around and no dismissal.
 */
package app.ui;

import android.view.View;

public class PreviousPageClickListener implements View.OnClickListener {

  public final TutorialDialog fragment;

  public PreviousPageClickListener(TutorialDialog fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    int page = fragment.pager.getCurrentItem();
    if (page > 0)
      fragment.pager.setCurrentItem(page - 1);
  }
}
