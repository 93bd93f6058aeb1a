/*
 * Forwards each selected page to TutorialDialog.showPage so the text and buttons follow swipes;
 * scroll callbacks are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public class TutorialPageListener implements ViewPager.OnPageChangeListener {
    
    public final TutorialDialog dialog;
    
    public TutorialPageListener(TutorialDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) { }
    
    @Override
    public void onPageSelected(int position) {
        dialog.showPage(position);
    }
    
    @Override
    public void onPageScrollStateChanged(int state) { }
}
