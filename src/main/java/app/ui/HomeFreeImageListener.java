package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import e.c.a.o.a;
import e.c.a.o.u.r;
import e.c.a.s.f_2;
import e.c.a.s.j.h;

/**
 * Listener for the single free-experience banner image. Both callbacks post to the card so that
 * view changes run on its UI thread.
 */
public class HomeFreeImageListener implements f_2 {
    
    public final HomeFragment homeFragment;
    
    public HomeFreeImageListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    
    @Override
    public boolean m(r e, Object model, h target, boolean isFirstResource) {
        // If the image does not come, the card is still shown, only without a background.
        homeFragment.freeExperience.post(() -> homeFragment.freeExperience.setVisibility(View.VISIBLE));
        return false;
    }
    
    @Override
    public boolean f(Object resource, Object model, h target, a dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        homeFragment.freeExperience.post(() -> {
            // Resize before setting the drawable. The card counts as one with no gap, so its
            // height follows the image ratio.
            HomeFragment.applyCardHeight(homeFragment, homeFragment.freeExperienceBackground, 1, 0, drawable);
            homeFragment.freeExperienceBackground.setImageDrawable(drawable);
            homeFragment.freeExperience.setVisibility(View.VISIBLE);
        });
        return true;
    }
}
