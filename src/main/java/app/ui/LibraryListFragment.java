/*
 * Base for library list pages. Subclasses supply refreshItems and visibility handling, and this
 * class binds an ItemAdapter to the list and holds the empty-state views. setData can run before
 * the views exist, creating the adapter with the application context, and setupContent later
 * reuses that adapter. onResume calls refreshItems again while needsRefresh is set.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.media.ItemAdapter;
import app.media.ListItem;

import java.util.List;

public abstract class LibraryListFragment<T extends ListItem> extends NamedFragment{
    public ListView listView;
    public LinearLayout noDataContainer;
    public TextView noDataText;
    public Button goToButton;
    public int titleRes;
    public ItemAdapter<T> adapter;
    /**
     * Set by setData and null until then. FavouritesFragment uses it to choose its empty-list
     * text.
     */
    public ChallengeData.CHALLENGE_TYPE challengeType;
    /**
     * setData clears this when given a non-empty list, and subclasses set it, for example when
     * nothing is displayed.
     */
    public boolean needsRefresh;

    @Override
    public int getTitleId() {
        return titleRes;
    }

    @Override
    public void initViews(View mainView){
        listView = mainView.findViewById(R.id.list);
        noDataContainer=mainView.findViewById(R.id.libraryNoDataContainer);
        noDataText=noDataContainer.findViewById(R.id.libraryNoDataText);
        goToButton=noDataContainer.findViewById(R.id.libraryGoToBtn);
    }

    @Override
    public void setupContent(View mainView){
        if (adapter == null) {
            // Keeps an adapter already made by setData, so data supplied before the view existed
            // is not lost.
            adapter = new ItemAdapter<>(LayoutInflater.from(getActivity()));
        }

        listView.setAdapter(adapter);

        refreshItems();
    }

    public void setData(List<T> list, ChallengeData.CHALLENGE_TYPE challengeType,int titleId){
        this.challengeType=challengeType;
        this.titleRes=titleId;
        if(adapter==null){
            adapter=new ItemAdapter<>(LayoutInflater.from(App.appContext));
        }
        // Clears the filter state along with the new list.
        adapter.items=list;
        adapter.filteredItems=null;
        adapter.filterText=null;
        adapter.notifyDataSetChanged();

        // An empty or null list leaves needsRefresh unchanged.
        if(list!=null&&list.size()>0){
            needsRefresh=false;
        }
    }

    public abstract void refreshItems();

    public abstract void onVisibilityChanged(boolean visible);

    @Override
    public void onResume() {
        super.onResume();
        if(needsRefresh){
            refreshItems();
        }
    }

    @Override
    public String toString() {
        // Takes the title from the host's fragment at this fragment's index argument, not from
        // this instance. A title id of 0 gives an empty string. This needs the index argument,
        // which FavouritesFragment.newInstance sets.
        List<LibraryListFragment> fragments=FragmentLibraryHost.instance.getAdapterItems();
        int index=getArguments().getInt("index");
        LibraryListFragment fragment=fragments.get(index);
        int titleId=fragment.titleRes;
        return  titleId==0?"":App.appContext.getString(titleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_library_list;
    }

}
