/*
 * Hosts a ViewPager whose pages come from a ScreenPagerAdapter, with a TabLayout bound to it. The
 * fragment is retained, so the adapter survives configuration changes; initViews reuses it and
 * points it at the new ViewPager. Scroll-state changes tell the adapter whether the pager is idle.
 * setupContent opens the second page once when MainActivity.openOnSecondPage is set. showSession
 * moves to the second page and loads a chosen session into the SectionsFragment there.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.Lesson;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentManager;

import app.challenges.ui.ScreenPagerAdapter;
import app.challenges.ui.SectionHeaderAdapter;
import app.media2.AudioPlayer;

public class ProgramsFragment extends NamedFragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public ScreenPagerAdapter pagerAdapter;

    public MainActivity mainActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_programs;
    }

    @Override
    public int getTitleId() {
        return R.string.title_programs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment is not destroyed on configuration changes, which is why pagerAdapter
        // can still be non-null when initViews runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initViews(View content) {
        viewPager = content.findViewById(R.id.viewPager);

        FragmentManager fragmentManager = getChildFragmentManager();

        if (pagerAdapter == null) {
            pagerAdapter = new ScreenPagerAdapter(fragmentManager);
        }
        // showSession reads the current page through this pager reference, so it must be updated
        // for each new view.
        pagerAdapter.pager = viewPager;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabLayout = content.findViewById(R.id.tabPageIndicator);

        // setupWithViewPager builds the tabs from the adapter's pages and keeps the selected tab
        // in step with the pager.
        tabLayout.setupWithViewPager(viewPager);

        content.findViewById(R.id.player_host_background);
    }

    @Override
    public void setupListeners(View content) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager has settled it calls updateFragments(true); while dragging or
                // settling it calls updateFragments(false).
                if( state == ViewPager.SCROLL_STATE_IDLE){
                    pagerAdapter.updateFragments(true);
                    synchronized (pagerAdapter) {
                        for( NamedFragment f : pagerAdapter.fragments){
                            if(f.viewAttached){

                            }
                        }
                    }
                }else {
                    pagerAdapter.updateFragments(false);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    @Override
    public void setupContent(View content) {
        mainActivity = (MainActivity) getActivity();

        // Keeps up to two pages on each side of the current one alive, so switching between near
        // pages does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        // The flag works once: it is cleared after use, so later view creations start on page 0 as
        // set in initViews.
        if (mainActivity.openOnSecondPage) {
            viewPager.setCurrentItem(1);
            mainActivity.openOnSecondPage = false;
        }
    }

    public void selectSecondTab() {
        viewPager.setCurrentItem(1);
    }

    public void showSession(int index){
        viewPager.setCurrentItem(1);
        // After moving to page 1, the fragment at that index must be a SectionsFragment, or the
        // cast throws ClassCastException.
        SectionsFragment fragment = (SectionsFragment) pagerAdapter.fragments.get(pagerAdapter.pager.getCurrentItem());
        // Playback is stopped before the selected session changes.
        AudioPlayer.getInstance().stop();
        fragment.selectedIndex = index;
        fragment.headerListView.getListView().setSelectionAfterHeaderView();
        // index must be a valid position in the challenge's sessions, or get throws.
        Lesson lesson = fragment.challengeData.sessions.get(fragment.selectedIndex);
        fragment.loadHeaderImage(lesson.image);
        SectionHeaderAdapter sectionAdapter = fragment.adapter;
        // If that page has not built its adapter yet, only the header image changes.
        if (sectionAdapter != null) {
            sectionAdapter.setSections(lesson.sections);
        }
    }
}
