/*
 * Supplies a ViewPager with three fixed pages in this order: the shared player fragment, a new
 * playlist fragment and the shared journal fragment. Page titles come from string resources, and
 * the player and journal use Spanish variants when spanishTitles is set. The viewPager field must
 * be assigned before any title is requested, because its context resolves the strings.
 */
package app.challenges.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.FragmentJournal;

import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.PlayerFragment;
import app.ui.PlayerPlaylistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the player, playlist and journal pages.
 *
 */
public class MainPagerAdapter extends FragmentPagerAdapter 
{
	public ViewPager viewPager;
	public boolean spanishTitles;
	
	public final List<NamedFragment> fragments = new ArrayList<NamedFragment>();
	
	public MainPagerAdapter(FragmentManager fm, boolean spanishTitles)
	{
		super(fm);
		
		this.spanishTitles = spanishTitles;
		
		// The pages are the shared player and journal instances with a playlist between them. All
		// have fragmentChangeEnabled cleared before they are added.
		NamedFragment player = PlayerFragment.instance;
		player.fragmentChangeEnabled = false;
		NamedFragment playlist = new PlayerPlaylistFragment();
		playlist.fragmentChangeEnabled = false;
		NamedFragment journal = FragmentJournal.instance;
		journal.fragmentChangeEnabled = false;
		
    	this.fragments.add(player);
    	this.fragments.add(playlist);
    	this.fragments.add(journal);    		
	}
	
	@Override
	public int getCount() 
	{		
		return fragments.size();
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// Answers with the fragment's index in the fixed page list.
		return fragments.indexOf(object);
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		NamedFragment f = fragments.get(position);
		// The player and journal titles depend on spanishTitles; any other page, here the
		// playlist, uses its own title id.
		int id = -1;
		
		if (f instanceof PlayerFragment)
			id = (spanishTitles) ? R.string.title_player_spanish : R.string.title_player;
		else if (f instanceof FragmentJournal)
			id = (spanishTitles) ? R.string.title_journal_spanish : R.string.title_journal;		
		else
			id = f.getTitleId();
		
		return viewPager.getContext().getString(id);
	}
		
	@Override
	public Fragment getItem(int position) 
	{
		return fragments.get(position);
	}
	
	public void validateFragments(boolean isLong)
	{
	  for (NamedFragment nf : fragments)
    {
      // Throwing null raises a NullPointerException, so the check stops at the first null page.
      if (nf == null) throw null;
    }
	}
}
