/*
 * Drives the navigation drawer list from a fixed sequence of entries built in the constructor.
 * addEntry records each title with its string id in an insertion-ordered map and its icon in a
 * parallel list, and stores a separator under a "$" key. The constructor then turns those keys
 * into display titles and marks the "$" positions as separators. getView draws separators and menu
 * rows differently and highlights the row matching MainActivity's currentTab minus one. isEnabled
 * disables separators because their stripped titles are not map keys.
 */
package app.challenges.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * This class is a custom Adapter for the menu drawer. It is designed for
 * two element types : regular menu elements and separators
 *
 */
public class MenuDrawerAdapter extends BaseAdapter 
		{
	/**
	 * ListView requires every view type to be below getViewTypeCount, which returns
	 * TYPE_MAX_COUNT, so the two types 0 and 1 fit.
	 */
	private static final int TYPE_MENU_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = 2;
	
	public ArrayList<Integer> iconResIds;
	public String selectedTitle;

	public int selectedIndex;
	public String groupTitle;
	public int groupIndex;
	
	public LayoutInflater inflater;
	/**
	 * Holds the list positions drawn as separators; they are filled in the constructor and can be
	 * moved by shiftSeparators.
	 */
	public TreeSet<Integer> separatorPositions = null;
	public ArrayList<String> titles;
	/**
	 * Insertion order of this map is the display order. Titles map to their string resource ids,
	 * and "$" keys map to 0.
	 */
	public LinkedHashMap<String, Integer> itemIds;

	public Context context;

	public boolean showIcons = true;
	public boolean showSeparators = true;

	@SuppressWarnings("unchecked")
	public MenuDrawerAdapter(Context context) 
	{
		super();
		this.context = context;
		itemIds = new LinkedHashMap<String, Integer>();
		iconResIds = new ArrayList<Integer>();
				
		// Create the list of items
        addEntry(0, 0);								

		addEntry(R.string.menu_now_playing, R.drawable.icon_now_playing);
		addEntry(R.string.menu_now_reading, R.drawable.icon_now_reading);
		addEntry(R.string.menu_home, R.drawable.icon_home);
		addEntry(R.string.menu_my_library, R.drawable.icon_my_library);
		addEntry(R.string.menu_favourites, R.drawable.icon_favorite_menu);
		addEntry(R.string.menu_recent, R.drawable.icon_recent);

		// Break
		addEntry(0, 0);

		addEntry(R.string.menu_help, R.drawable.icon_help);
		addEntry(R.string.menu_how_it_works, R.drawable.icon_how_it_works);

		// Break
		addEntry(0, 0);

		addEntry(R.string.menu_settings, R.drawable.icon_settings);
		

		// With the entries above, positions 0, 7 and 10 become separators, and Home lands at
		// position 3 between Now Reading and My Library. Settings ends at position 11. The icon
		// list stays aligned by index because addEntry adds one icon per entry, with 0 for a
		// separator.
		List<String> itemStrings = new ArrayList<String>(itemIds.keySet());

		titles = new ArrayList<String>();
		separatorPositions = new TreeSet<Integer>();
		for (int i = 0; i < itemStrings.size(); i++)
		{
			if (itemStrings.get(i).contains("$"))
			{
				separatorPositions.add(i);
				// Removing "$" leaves a separator title of "", " " or "  ", none of which is a map
				// key.
				itemStrings.set(i, itemStrings.get(i).replace("$", ""));
			}
			titles.add(itemStrings.get(i));
		}
	}

	// A string id of 0 adds a separator under a unique "$"-prefixed key
	public final void addEntry(int idString, int idImg) {
		// Each new separator key is one space longer than the last, giving "$", "$ " and "$  ", so
		// separators never overwrite each other in the map.
		String key = "$";

		if (idString == 0)
		{
			while (itemIds.containsKey(key))
			{
				key = key.concat(" ");
			}

			itemIds.put(key, 0);
		}
		else
		{
			// A menu entry is keyed by its localized title, so the title shown and the lookups in
			// getItemId and isEnabled use the same string.
			itemIds.put(context.getString(idString), idString);
		}
		iconResIds.add(idImg);
	}
	
	public final void shiftSeparators(boolean forward)
	{
		// Position 0 never moves, and every other separator moves by one. For example, {0, 7, 10}
		// shifted forward becomes {0, 8, 11}.
		ArrayList<Integer> shifted = new ArrayList<Integer>();
		for (Integer sep : separatorPositions)
		{
			if (sep == 0)
			{
				shifted.add(0);
			}
			else
			{
				shifted.add(sep + (forward ? 1 : -1));
			}
		}
		
		separatorPositions.clear();
		separatorPositions.addAll(shifted);
		
	}

	public int indexOfTitle(String title){
		// Returns the position plus one, or 0 when the title is absent. Home at position 3 gives
		// 4, which is the currentTab value that getView highlights at that row.
		int rs = 0;
				for (int i = 0; i < titles.size(); i++){
					if (title.equals(titles.get(i))) 
						return i + 1;
				}
				
		return rs;		
	}
	
	@Override
	public int getCount()
	{
		return titles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return titles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Separators answer -1; other rows answer the string resource id stored for their title.
		return separatorPositions.contains(position) ? -1 : itemIds.get(titles.get(position));
	}

	public int getItemViewType(int position) 
	{
		return separatorPositions.contains(position) ? TYPE_SEPARATOR : TYPE_MENU_ITEM;
	}

	public int getViewTypeCount() 
	{
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		boolean isSeparator = separatorPositions.contains(position);

		if (convertView == null)
		{
			// The inflater is fetched only when a new view must be inflated; a recycled view needs
			// none.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		if (isSeparator)
		{
				if (convertView == null)
				{
				  convertView = inflater.inflate(R.layout.menu_drawer_list_separator, parent, false);
				}
				// A separator gets a transparent background and 15 pixels of top padding on every
				// bind.
				convertView.setBackgroundDrawable(App.appContext.getResources().getDrawable(android.R.color.transparent));
				convertView.setPadding(0, 15, 0, 0);
				TextView text = convertView.findViewById(R.id.menudrawerSeparatorTitle);
				text.setText(titles.get(position));
		}
		else
		{

			
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.menu_drawer_list_item, parent,
						false);
			}

			TextView title = convertView.findViewById(R.id.title);

			ImageView icon = convertView.findViewById(R.id.icon);
			
			View selector = convertView.findViewById(R.id.item_selector);
			if (selector != null)
			{
				// The row at currentTab - 1 gets the visible selector, a white title and an icon
				// alpha of 255; every other row gets the inactive colour and alpha 160. For
				// example, currentTab 4 highlights position 3, which is Home.
				selector.setVisibility(MainActivity.instance.currentTab  - 1 != position ? View.GONE : View.VISIBLE);
			}
			
			title.setTextColor(MainActivity.instance.currentTab  - 1 == position ? App.appContext.getResources().getColor(R.color.white)
					: App.appContext.getResources().getColor(R.color.white_inactive_menu));
			
			icon.setImageAlpha(MainActivity.instance.currentTab  - 1 == position ? 255 : 160);
			

			title.setText(titles.get(position));			
			icon.setImageResource(iconResIds.get(position));
		}

		return convertView;
		
	}


	
	@Override
	public boolean isEnabled(int position)
	{
		// A separator's title had its "$" removed, so it is not a key and the row is disabled;
		// every menu title is a key.
		return itemIds.containsKey(titles.get(position));
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returns false because separator rows are disabled, which makes ListView ask isEnabled
		// for each position.
		return false;
	}

}
