/*
 * Rows come from getDisplayItems, which is filteredItems when a filter is in place and items
 * otherwise. getView asks each item for its row only once, then refreshes that row on every call.
 * getFilter builds a Filter: performFiltering computes the passing list, and publishResults stores
 * it in filteredItems and redraws.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over items that make and fill their own rows. A keyword filter keeps the
 * FilterableItems that pass it; filteredItems null means no filter.
 */
public class ItemAdapter<T extends ListItem> extends BaseAdapter implements Filterable {

    public LayoutInflater inflater;
    public List<T> items;
    public List<T> filteredItems;
    public String filterText;
    public T selectedItem;
    public T activeItem;

    /**
     * One row view per item, kept by identity (items may compare equal by id).
     */
    public final Map<T, View> itemViews = new IdentityHashMap<>();

    public ItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public ItemAdapter(LayoutInflater inflater, List<? extends T> items) {
        this.inflater = inflater;
        // The cast copies nothing, so the adapter shows the caller's own list, and later changes
        // to it appear after notifyDataSetChanged.
        this.items = (List<T>) items;
    }

    public List<T> getDisplayItems() {
        return filteredItems != null ? filteredItems : items;
    }

    @Override
    public int getCount() {
        // No list at all counts as zero rows.
        return getDisplayItems() == null ? 0 : getDisplayItems().size();
    }

    @Override
    public T getItem(int position) {
        return getDisplayItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same item can get another id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // convertView is ignored; each item keeps the view it made the first time.
        View view = itemViews.get(item);
        if (view == null) {
            view = item.getView(inflater, parent);
            itemViews.put(item, view);
        }
        item.updateView(view);
        // The item gets the adapter itself; a null listener leaves any earlier listener on the
        // view.
        View.OnClickListener listener = item.getOnClickListener(this);
        if (listener != null)
            view.setOnClickListener(listener);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // For a null or empty constraint, values stays null, and publishResults turns that
                // into filteredItems null, which means no filter.
                if (constraint == null || constraint.length() == 0 || items == null)
                    return results;
                List<T> passing = new ArrayList<>();
                // Items that are not FilterableItem always pass; for the constraint "rain", plain
                // items stay and FilterableItems stay only when they return true.
                for (T item : items)
                    if (!(item instanceof FilterableItem) || ((FilterableItem) item).isPassingFilter(constraint.toString()))
                        passing.add(item);
                results.values = passing;
                results.count = passing.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterText = constraint == null || constraint.length() == 0 ? null : constraint.toString();
                filteredItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
