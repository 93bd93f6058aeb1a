/*
 * Library list page that shows favourite items, with a click listener attached to each one. Its
 * empty-state text and visibility switching build on the adapter and views that
 * LibraryListFragment sets up.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.chopracenter.meditationexperience.R;

import app.library.items.FavouriteItem;

public class FavouritesFragment extends LibraryListFragment<FavouriteItem> {

    /**
     * LibraryListFragment.toString reads this index argument back to find the page's title in the
     * host's list.
     */
    public static FavouritesFragment newInstance(int index){
        FavouritesFragment fragment=new FavouritesFragment();
        Bundle args=new Bundle();
        args.putInt("index",index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent(View mainView) {
        super.setupContent(mainView);
        // This default text stays for a null type or any ordinal other than 3 or 4.
        int id=R.string.favourite_journal_no_data;

        // The empty-list text depends on the position of the list's challenge type
        if(challengeType!=null){
            int ordinal=challengeType.ordinal();
            if(ordinal==3){
                id=R.string.favourite_no_data_body;
            }else if(ordinal==4){
                id=R.string.recent_no_data;
            }
        }
        noDataText.setText(id);
    }

    @Override
    public void refreshItems() {
        // The views come from initViews, so before that there is nothing to update.
        if(noDataContainer==null) return;
        if (adapter.getDisplayItems() == null || adapter.getDisplayItems().isEmpty()) {
            noDataContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Leaves the flag set so that onResume calls refreshItems again.
            needsRefresh=true;
        } else {
            noDataContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            for (FavouriteItem item : adapter.getDisplayItems()) {
                // Listeners are attached again on every refresh, because setData can replace the
                // display items.
                item.setOnClickListener(null, new ChallengeItemClickListener(FavouritesFragment.this, item));
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

}
