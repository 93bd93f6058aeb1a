/*
 * Pages through tutorial images, one TutorialImageFragment per page. The page count and image
 * resource ids are read from app resources when the adapter is constructed. instantiateItem and
 * destroyItem queue attach, add and detach operations on one shared transaction, and finishUpdate
 * commits it, so the calls for an update must come between startUpdate and finishUpdate. Fragments
 * are found again by a tag built from the container id and page position. setPrimaryItem tracks
 * which fragment has its menu and user-visible hint turned on.
 */
package app.challenges.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.chopracenter.meditationexperience.R;

import app.ui.TutorialImageFragment;

/**
 * Tutorial pager's adapter.
 */
public class TutorialPagerAdapter extends PagerAdapter
{
    /**
     * Static, so each construction overwrites the one array shared by all instances; it holds
     * pageCount ids.
     */
    public static int[] imageIds;
    public int pageCount;
    public final FragmentManager fragmentManager;
    public FragmentTransaction transaction = null;
    public Fragment currentFragment = null;

    public TutorialPagerAdapter(Context context, FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;

        Resources resources = context.getResources();
        // The integer resource, not the typed array's length, sets both the page count and the
        // array size. getResourceId falls back to 0 for an entry that is not a resource reference.
        pageCount = resources.getInteger(R.integer.tutorial_page_count);
        imageIds = new int[pageCount];

        TypedArray imageTypedArray = null;
        try {
            imageTypedArray = resources.obtainTypedArray(R.array.tutorial_images);

            for(int i = 0; i < pageCount; i++)
            {
                imageIds[i] = imageTypedArray.getResourceId(i, 0);
            }
        } finally {
            if(imageTypedArray != null)
                imageTypedArray.recycle();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // One transaction collects attach, add and detach ops across calls until finishUpdate
        // commits and clears it.
        if(transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }

        // The position doubles as the item id in the tag, so page 3 in a container with id 12 is
        // tagged "android:switcher:12:3".
        final long itemId = position;

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if(fragment != null)
        {
            // A fragment still in the manager, such as one detached by destroyItem, is reattached
            // instead of recreated.
            transaction.attach(fragment);
        }
        else
        {
            int imageId = imageIds[position];
            fragment = new TutorialImageFragment();
            Bundle args = new Bundle();
            // The fragment receives its drawable id under the key "ImageId".
            args.putInt("ImageId", imageId);
            fragment.setArguments(args);
            transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
        }

        // Only the primary page, chosen in setPrimaryItem, has its menu and user-visible hint turned on.
        if(fragment != currentFragment)
        {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public int getCount()
    {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader loader)
    {
    }

    @Override
    public Parcelable saveState() { return null; }

    @Override
    public void startUpdate(ViewGroup container)
    {
        // Fragments are added to the container by its id and tagged with it, so a container
        // without an id cannot be used.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if(transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
        // for that page attaches it again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment) object;
        // Switching pages turns the old primary fragment's menu and hint off and the new one's on;
        // a repeat call with the same fragment changes nothing.
        if(fragment != currentFragment)
        {
            if(currentFragment != null)
            {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if(transaction != null)
        {
            // The queued operations run at once. Allowing state loss keeps a commit made after the
            // activity saved its state from throwing. Clearing the field makes the next update
            // begin a new transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    public static String makeFragmentTag(int viewId, long id)
    {
        return "android:switcher:" + viewId + ":" + id;
    }
}
