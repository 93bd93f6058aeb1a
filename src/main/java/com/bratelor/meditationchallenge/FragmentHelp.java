/*
 * Help screen listing questions grouped by category, with a debounced keyword filter. setupContent
 * builds the adapter from the categories map and asks the API for the help version through
 * HelpVersionCallback. reloadHelpData and onHelpItemsLoaded feed categories and items back in, and
 * refreshList pushes them to the adapter. Categories must be added before items, because
 * addHelpItems skips items whose category is unknown and then removes categories left empty. A
 * help id and category id passed in the arguments are opened once the list has data.
 */
package com.bratelor.meditationchallenge;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.HelpData;
import com.bratelor.meditationchallenge.rest.model.HelpVersion;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;
import com.bratelor.util.CustomListView;

import app.media.ActionCallback;
import app.media.DebouncedTextWatcher;
import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.ui.HelpCategoriesTypeReference;
import app.ui.HelpClickListener;
import app.ui.HelpDetailFragment;
import app.ui.HelpPlatformTypeReference;
import app.ui.HelpVersionCallback;
import app.challenges.ui.HelpGroupAdapter;
import app.library.items.HelpGroup;
import app.library.items.HelpItem;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.JsonMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentHelp extends NamedFragment {

    /**
     * Keyed by category id; insertion order sets the order of groups in the list.
     */
    public final LinkedHashMap<Integer, HelpGroup> categories = new LinkedHashMap<>();
    public CustomListView listView;
    public TextView titleView, textView;
    public EditText keywordInput;
    public HelpGroupAdapter adapter;
    public boolean twoPanelLayout, suppressKeywordClear;
    /**
     * -1 means no pending request; both are set from the arguments and reset after one lookup.
     */
    public int pendingHelpId = -1, pendingCategoryId = -1;
    public boolean helpVersionLoaded;
    public SharedPreferences preferences;

    public static void onHelpItemsLoaded(FragmentHelp help, Collection collection) {
        help.addHelpItems(collection);
    }

    // Loads the cached categories and items when a help version was stored before
    public static void reloadHelpData(FragmentHelp help, int lastUpdate) {
        // lastUpdate 0 means no version was ever stored, so there is no cache to read; categories
        // are read before items because addHelpItems needs them.
        if (lastUpdate != 0) {
            help.addCategories(JsonMapper.readJsonType(help.preferences.getString(
                    "HelpCategories", null), new HelpCategoriesTypeReference(help)));

            help.addHelpItems(JsonMapper.readJsonType(help.preferences.getString(
                    "HelpItems", null), new HelpPlatformTypeReference(help)));

            help.refreshList();
        }
    }

    @Override
    public int getLayoutId() {
        // onCreateView calls getLayoutId before initViews, so the flag is set here before
        // initViews and setupContent read it; with false the single-panel layout is used.
        twoPanelLayout = false;
        return twoPanelLayout ? R.layout.fragment_help_two_panels : R.layout.fragment_help;
    }

    @Override
    public int getTitleId() {
        return R.string.title_help;
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.listView);

        if(twoPanelLayout) {
            titleView = view.findViewById(R.id.title);
            textView = view.findViewById(R.id.text);
        }

        keywordInput = view.findViewById(R.id.keyword);
        // The callback reads adapter when it fires, so it relies on setupContent having created
        // the adapter by then.
        keywordInput.addTextChangedListener(new DebouncedTextWatcher(keywordInput, 300, new ActionCallback() {
            @Override
            public void doAction(Object... params) {
                adapter.getFilter().filter(keywordInput.getText().toString());
            }
        }));
    }

    @Override
    public void setupContent(View view) {
        if(getArguments() != null) {
            pendingHelpId = getArguments().getInt("KEY_HELP_ID", -1);
            pendingCategoryId = getArguments().getInt("KEY_CATEGORY_ID", -1);
        }

        listView.eventCategory = "Scroll";
        listView.eventAction = "Scroll Help";

        // The adapter gets a snapshot list of the current groups; later data reaches it through
        // refreshList, which replaces adapter.items.
        adapter = new HelpGroupAdapter(getLayoutInflater(), new ArrayList<>(categories.values()));
        listView.setAdapter(adapter);

        if(twoPanelLayout && categories.size() > 0){
            HelpGroup firstGroup = categories.values().iterator().next();
            if(firstGroup != null && firstGroup.items.size() > 0){
                HelpItem firstHelp = firstGroup.items.get(0);
                titleView.setText(firstHelp.text);
                textView.setText(firstHelp.summary);
                adapter.notifyDataSetChanged();
            }
        }

        showPendingHelp();

        synchronized (this) {
            if (!helpVersionLoaded) {
                preferences = NetworkUtil.instance.getPreferences();
                // lastUpdate is the stored help version, 0 if none; HelpVersionCallback receives
                // it along with this fragment.
                int lastUpdate = preferences.getInt("HelpVersionV2", 0);

                // Called for its side effect before ApiClient.api is used.
                ApiClient.getInstance();
                ApiCallback<HelpVersion> callback = new HelpVersionCallback(this, lastUpdate);
                ApiClient.api.helpVersion().enqueue(callback.toRetrofitCallback());
            }
        }
    }

    public void showPendingHelp() {
        // Both ids and a non-empty list are required, so this runs again from refreshList once the
        // help data has arrived. The post runs the lookup after the list is attached, and the ids
        // are cleared after one attempt, found or not.
        if(adapter != null && !adapter.isEmpty() && pendingHelpId != -1 && pendingCategoryId != -1) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    boolean categoryFound = false;
                    for (HelpGroup helpGroup : adapter.getDisplayItems()) {
                        if (helpGroup.id == pendingCategoryId) {
                            categoryFound = true;

                            adapter.selectedItem = helpGroup;
                            adapter.notifyDataSetInvalidated(); //show the category item as clicked

                            for (HelpItem item : helpGroup.items) {
                                if (item.id == pendingHelpId) {

                                    adapter.notifyDataSetChanged();
                                    if(twoPanelLayout) {
                                        titleView.setText(item.text);
                                        textView.setText(item.summary);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // The flag makes the next onPause keep the keyword text
                                        // instead of clearing it while the detail screen is shown.
                                        suppressKeywordClear = true;
                                        HelpDetailFragment fragment = new HelpDetailFragment();
                                        fragment.helpItem = item;
                                        fragment.updateContent();
                                        fragment.show((MainActivity) getActivity());
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // An unknown category shows a toast; a known category with an unknown help id
                    // only selects the category, without a message.
                    if (!categoryFound)
                        AppNotifier.showToast(R.string.help_topic_not_found);
                    pendingHelpId = -1;
                    pendingCategoryId = -1;
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The keyword is cleared on each pause unless suppressKeywordClear was set; the flag is
        // consumed here, so only one pause is skipped.
        if(suppressKeywordClear)
            suppressKeywordClear = false;
        else
            keywordInput.setText("");

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void refreshList() {
        //add listeners to all items:
        for(HelpGroup group : categories.values()){
            for(HelpItem item : group.items){
                // Listeners are attached on every refresh because addHelpItems creates new
                // HelpItem objects each time.
                item.setOnClickListener(null, new HelpClickListener(this, item));
            }
        }

        if(adapter != null){
            // Resetting the filter fields drops any earlier filtered view, so the list shows all
            // groups until the keyword filters again.
            adapter.items = new ArrayList<>(categories.values());
            adapter.filteredItems = null;
            adapter.filterText = null;

            adapter.notifyDataSetChanged();
        }
        showPendingHelp();
    }

    public final void addCategories(Collection<IdentifiedData> data) {
        for(IdentifiedData category : data.getData()){
            // A repeated category id replaces the earlier group, along with any items it held.
            categories.put(category.getId(), new HelpGroup(category.getId(), category.getName()));
        }
    }

    public final void addHelpItems(Collection<HelpData> data) {
        // A null collection or null data list leaves the existing items untouched.
        if(data == null || data.getData() == null)
            return;

        //clear items list:
        for(HelpGroup group : categories.values())
            group.items.clear();

        //add new items
        for(HelpData item : data.getData()){
            HelpGroup parent = categories.get(item.getCategoryId());
            if(parent == null)
                continue;

            // An item is built only when its active value is positive; it receives parent, and the
            // empty check below reads each parent's items.
            if(item.getActive() > 0)
                new HelpItem(item.getId(), item.getQuestion(), item.getAnswer(), parent);
        }

        //remove empty categories
        for(HelpGroup category :  new ArrayList<>(categories.values())){
            // Iterating over a copy lets categories be removed inside the loop without a
            // ConcurrentModificationException; a category whose items were all inactive or absent
            // disappears.
            if(category.items.isEmpty()) { //all items inactive
                categories.remove(category.id);
            }
        }
    }
}
