/*
 * Sizes and fills one half of the English and Spanish banner pair once Glide has loaded its image.
 * The work is posted to the image view's queue, where HomeFragment sets the view height for two
 * cards with the card margin and the drawable is then set by hand.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chopracenter.meditationexperience.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HomeCardImageListener implements RequestListener<Drawable> {
    
    public final HomeFragment homeFragment;
    public final ImageView imageView;
    
    public HomeCardImageListener(HomeFragment homeFragment, ImageView imageView) {
        this.homeFragment = homeFragment;
        this.imageView = imageView;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide pass the failure on to its target as usual.
        return false;
    }
    
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        imageView.post(() -> {
            HomeFragment.applyCardHeight(homeFragment, imageView, 2, R.dimen.home_card_margin, resource);
            imageView.setImageDrawable(resource);
        });
        // Returning true tells Glide the result is handled, so Glide does not set the drawable on
        // the target itself.
        return true;
    }
}
