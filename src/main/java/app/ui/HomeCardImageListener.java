package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chopracenter.meditationexperience.R;

import e.c.a.o.a;
import e.c.a.o.u.r;
import e.c.a.s.f_2;
import e.c.a.s.j.h;

/**
 * Listener for one half of the double banner. Each half is sized as one of two cards, with
 * home_card_margin as the gap.
 */
public class HomeCardImageListener implements f_2 {
    
    public final HomeFragment homeFragment;
    public final ImageView imageView;
    
    public HomeCardImageListener(HomeFragment homeFragment, ImageView imageView) {
        this.homeFragment = homeFragment;
        this.imageView = imageView;
    }
    
    @Override
    public boolean m(r e, Object model, h target, boolean isFirstResource) {
        // Nothing happens here. HomeFragment makes the double layout visible whether or not the
        // image comes.
        return false;
    }
    
    @Override
    public boolean f(Object resource, Object model, h target, a dataSource, boolean isFirstResource) {
        final Drawable drawable = (Drawable) resource;
        imageView.post(() -> {
            HomeFragment.applyCardHeight(homeFragment, imageView, 2, R.dimen.home_card_margin, drawable);
            imageView.setImageDrawable(drawable);
        });
        return true;
    }
}
