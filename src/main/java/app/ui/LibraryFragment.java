/*
 * Lists the products of one library type in a grid. The type comes from the "KEY_TYPE" argument
 * and also picks the title. Products are fetched from the API. If that fails, the list falls back
 * to the challenges of this type that MainActivity holds as fully downloaded. The column count
 * comes from the screen width and is worked out again on configuration changes. Pull-to-refresh
 * calls MainActivity.refreshLibrary, and an action queued on MainActivity reloads the data and
 * stops the refresh spinner.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;

import app.media.ActionCallback;
import app.challenges.ui.ProductListAdapter;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

import java.util.ArrayList;
import java.util.Map;

public class LibraryFragment extends NamedFragment {
    public enum LibraryType {
        Meditation,
        Mantra,
        Programs,
        All
    }

    /**
     * This is the default when the arguments carry no type; setupContent replaces it from
     * "KEY_TYPE".
     */
    public LibraryType type = LibraryType.All;

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ProductListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView noDataText;
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_library_groups;
    }

    @Override
    public int getTitleId() {
        switch (type) {
            case Meditation: return R.string.title_library_meditation;
            case Mantra: return R.string.title_library_mantra;
            case Programs: return R.string.title_library_programs;
            case All: return R.string.menu_products;
        }
        // javac does not treat an enum switch as exhaustive, so a return after the switch is still
        // needed even though every constant has a case.
        return R.string.menu_products;
    }

    @Override
    public void initViews(View content) {
        recyclerView = content.findViewById(R.id.library_grid_meditation);
        refreshLayout = content.findViewById(R.id.library_groups_refresh_layout);
        noDataText = content.findViewById(R.id.library_no_data);
        progressBar = content.findViewById(R.id.library_progress_bar);
    }

    @Override
    public void setupListeners(View content) {
        // The swipe listener only calls MainActivity.refreshLibrary. This queued action is what
        // reloads the data and stops the spinner when MainActivity runs it. Each setupListeners
        // call adds one more action.
        ActionCallback refreshAction = result -> {
            loadData();
            refreshLayout.setRefreshing(false);
        };
        MainActivity.instance.pendingActions.add(refreshAction);
        refreshLayout.setOnRefreshListener(LibraryFragment::refreshData);
    }

    public static void refreshData() {
        MainActivity.instance.refreshLibrary();
    }

    @Override
    public void setupContent(View content) {
        if (getArguments() != null) {
            // A missing key falls back to "All". A value that does not exactly match a constant
            // name, such as "Mantra", makes valueOf throw IllegalArgumentException.
            type = LibraryType.valueOf(getArguments().getString("KEY_TYPE", "All"));
        }

        layoutManager = new GridLayoutManager(getContext(), calculateSpanCount(), LinearLayoutManager.VERTICAL, false);
        // Every item takes one span, so each row holds exactly spanCount items.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is kept across view recreations, so the previous products stay shown until
        // loadData replaces them.
        if (adapter == null) {
            adapter = new ProductListAdapter();
        }
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutManager.setSpanCount( calculateSpanCount());
    }

    /**
     * Works out the item width in pixels as the minimum size plus both margins, converts it to dp
     * and divides the screen width in dp by it, rounding down. For example, 150 dp items with 8 dp
     * margins at density 2 give 332 px, which is 166 dp, so a 411 dp screen fits 2 columns.
     * Narrower screens are raised to 1.
     */
    public final int calculateSpanCount() {
        float itemWidth = getResources().getDimension(R.dimen.grid_item_min_size);
        itemWidth += 2 * getResources().getDimension(R.dimen.grid_item_margin);
        itemWidth /= getResources().getDisplayMetrics().density;
        int spanCount = getResources().getConfiguration().screenWidthDp / (int) itemWidth;

        if (spanCount < 1) {
            spanCount = 1;
        }
        return spanCount;
    }

    public final void loadData() {
        // Product type id used by the API for each library type
        int type_id = -1;
        switch (type) {
            case All: break;
            case Meditation: type_id = 1; break;
            case Mantra: type_id = 2; break;
            case Programs: type_id = 4; break;
        }
        // A final copy lets the anonymous callback capture the id, including -1 for All.
        final int productType = type_id;
        ApiClient.getInstance();
        ApiCallback<Collection<ChallengeData>> callback = new ApiCallback<Collection<ChallengeData>>() {
            @Override
            public void onResponse(Collection<ChallengeData> response) {
                // The response's data replaces the adapter's whole list before the empty state is
                // refreshed.
                adapter.setProducts(response.getData());

                updateEmptyState(LibraryFragment.this);
            }
            @Override
            public void onErrorResponse(ApiError error) {
                // When the fragment has no MainActivity the list is left as it was, but the empty
                // state is still refreshed.
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    // Fall back to the challenges of this type (any type for All, id -1) that
                    // finished downloading
                    ArrayList<ChallengeData> downloaded = new ArrayList<>();
                    Map challenges = activity.libraryChallenges;
                    if (challenges != null) {
                        for (ChallengeData challenge : (java.util.Collection<ChallengeData>) challenges.values()) {
                            if ((productType == -1 || challenge.getType() == productType)
                                    && challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED) {
                                downloaded.add(challenge);
                            }
                        }
                    }
                    adapter.setProducts(downloaded);
                }
                updateEmptyState(LibraryFragment.this);
            }
        };
        // The request runs asynchronously, and exactly one of the two callback methods then
        // updates the grid.
        ApiClient.api.getProducts(2, productType).enqueue(callback.toRetrofitCallback());
    }

    public static void updateEmptyState(LibraryFragment fragment) {
        // While the fragment is paused nothing changes, so the progress bar stays visible until a
        // later call.
        if (!fragment.paused) {
            fragment.progressBar.setVisibility(View.GONE);
            // An empty list shows a clickable "not available" text that opens help through
            // onEmptyClick.
            if (fragment.adapter.products.isEmpty()) {
                fragment.noDataText.setText(R.string.library_not_available);
                fragment.noDataText.setOnClickListener(LibraryFragment::onEmptyClick);
                fragment.noDataText.setVisibility(View.VISIBLE);
            } else {
                fragment.noDataText.setVisibility(View.GONE);
            }
        }
    }

    public static void onEmptyClick(View v) {
        MainActivity.instance.showHelp(11, 67);
    }
}
