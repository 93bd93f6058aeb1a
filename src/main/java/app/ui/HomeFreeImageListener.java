/*
 * Finishes the single free-challenge card once its background load ends. Both callbacks post to
 * the card's queue and show the card only while the English and Spanish pair is hidden. That way a
 * late load cannot bring back a card the pair has replaced.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HomeFreeImageListener implements RequestListener<Drawable> {
    
    public final HomeFragment homeFragment;
    
    public HomeFreeImageListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // If the image does not come, the card is still shown, only without a background, unless
        // the pair has replaced it meanwhile.
        homeFragment.freeExperience.post(() -> homeFragment.freeExperience.setVisibility(homeFragment.freeExperienceDouble.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        return false;
    }
    
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The height is fitted for one card with no margin before the drawable is set by hand,
        // since returning true below keeps Glide from setting it.
        homeFragment.freeExperience.post(() -> {
            HomeFragment.applyCardHeight(homeFragment, homeFragment.freeExperienceBackground, 1, 0, resource);
            homeFragment.freeExperienceBackground.setImageDrawable(resource);
            homeFragment.freeExperience.setVisibility(homeFragment.freeExperienceDouble.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        return true;
    }
}
