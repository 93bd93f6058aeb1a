/*
 * Supplies a ViewPager with two fixed pages, lessons then sections, each created with
 * fragmentChangeEnabled turned off. Page titles come from each fragment's title resource, looked
 * up through the pager's context.
 */
package app.challenges.ui;

import androidx.viewpager.widget.ViewPager;

import com.bratelor.common.NamedFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.LessonsFragment;
import app.ui.SectionsFragment;

import java.util.Arrays;
import java.util.List;

public class ScreenPagerAdapter extends FragmentPagerAdapter {

    public final List<NamedFragment> fragments;
    /**
     * Must be set before getPageTitle is called, because getPageTitle reads its context.
     */
    public ViewPager pager;

    public ScreenPagerAdapter(FragmentManager fm) {
        super(fm);

        NamedFragment lessonsFragment = new LessonsFragment();
        lessonsFragment.fragmentChangeEnabled = false;

        NamedFragment sectionsFragment = new SectionsFragment();
        sectionsFragment.fragmentChangeEnabled = false;

        this.fragments = Arrays.asList(lessonsFragment, sectionsFragment);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are found by their index in the list. An object not in it gives -1, which equals
        // PagerAdapter.POSITION_UNCHANGED, so the pager keeps it in place.
        return fragments.indexOf(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pager.getContext().getString(fragments.get(position).getTitleId());
    }

    public void updateFragments(boolean updatedProfile) {
        // Only checks that every page fragment is non-null, throwing NullPointerException
        // otherwise.
        for (NamedFragment fragment : fragments) {
            if (fragment == null)
                throw new NullPointerException();
        }
    }
}
