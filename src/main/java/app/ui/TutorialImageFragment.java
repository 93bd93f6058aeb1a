/*
 * Shows one tutorial page's image: a drawable resource id read from the "ImageId" argument and
 * loaded by Glide with fit-center options.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chopracenter.meditationexperience.R;

import androidx.fragment.app.Fragment;
import app.core.MediaUtils;

import com.bumptech.glide.Glide;

public class TutorialImageFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the pager adds the page view itself.
        final View view = inflater.inflate(R.layout.popup_tutorial_image, container, false);
        final ImageView imageView = view.findViewById(R.id.tutorial_image);
        // Arguments have to be set by whoever creates the page; a missing key reads as 0.
        final int imageId = getArguments().getInt("ImageId");
        
        Glide.with(imageView.getContext())
                .load(imageId)
                .apply(MediaUtils.fitCenterOptions())
                .into(imageView);
        
        return view;
    }
}
