/*
 * Shows the library as a grid of groups, Meditation, Programs and Mantra, built by loadGroups from
 * MainActivity's user challenges plus the English free challenge when it has loaded. Groups are
 * kept or dropped by the filter from the KEY_TYPE argument, and samples are shown when no group
 * remains. The groups are flattened into the adapter as a title row, the group's items and, except
 * for samples, an "ADD" tile. loadGroups runs after setupContent through recyclerView.post and is
 * also queued in MainActivity's pendingActions, while swipe-to-refresh asks MainActivity to
 * refresh the library. The column count follows screen width and is recomputed on configuration
 * change.
 */
package com.bratelor.meditationchallenge;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.media.ActionCallback;
import app.ui.GroupsClickListener;
import app.challenges.ui.LibraryAdapter;
import app.challenges.ui.RemoveChallengeCallback;
import app.network.ApiCallback;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentLibraryGroups extends NamedFragment {

    /**
     * The names must match the KEY_TYPE argument exactly, since valueOf throws
     * IllegalArgumentException for any other string.
     */
    public enum GroupType{
        Meditation,
        Mantra,
        Programs,
        All
    }

    /**
     * Defaults to All, as a missing "KEY_TYPE" argument does, so without arguments every group
     * passes the filter checks in loadGroups().
     */
    public GroupType filter = GroupType.All;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyText;
    public ProgressBar progressBar;

    public LibraryAdapter adapter;
    public GridLayoutManager layoutManager;

    @Override
    public void initViews(View mainView) {
        recyclerView = mainView.findViewById(R.id.library_grid_meditation);
        swipeRefresh = mainView.findViewById(R.id.library_groups_refresh_layout);
        emptyText = mainView.findViewById(R.id.library_no_data);
        progressBar = mainView.findViewById(R.id.library_progress_bar);
    }

    @Override
    public void setupListeners(View mainView) {
        // Setup pending actions
        MainActivity mainActivity = MainActivity.instance;
        // Queues a reload for MainActivity to run later; the callback holds this fragment.
        mainActivity.pendingActions.add(new ActionCallback() {
            @Override
            public void doAction(Object... params) {
                FragmentLibraryGroups.this.loadGroups(FragmentLibraryGroups.this);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Only asks the activity to refresh; the spinner is stopped in loadGroups.
                MainActivity.instance.refreshLibrary();
            }
        });
    }

    @Override
    public void setupContent(View view) {
        if (getArguments() != null) {
            filter = GroupType.valueOf(getArguments().getString("KEY_TYPE", "All"));
        }

        // Vertical grid whose column count comes from getSpanCount.
        layoutManager = new GridLayoutManager(getContext(), getSpanCount(), RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { //ajustar numero de caixas por linha
            @Override
            public int getSpanSize(int position) {

                // View type 1 takes the whole row and types 0 and 2 take one column each.
                switch (adapter.getItemViewType(position)) {

                    case 1:
                        return layoutManager.getSpanCount();

                    case 0:
                    case 2:
                        return 1;

                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is kept when the view is rebuilt, so it is created only once.
        if (adapter == null) {
        adapter = new LibraryAdapter();
        }
        recyclerView.setAdapter(adapter);

        // Posting runs loadGroups on a later turn of the UI thread, after setupContent and the
        // view setup have finished.
        recyclerView.post(new Runnable() { //executar sem sincronizar
            @Override
            public void run() {
                FragmentLibraryGroups.this.loadGroups(FragmentLibraryGroups.this);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes screenWidthDp, so the column count is worked out again.
        layoutManager.setSpanCount(getSpanCount());
    }

    public final int getSpanCount() {
        // Pixel size of one tile plus its two margins, turned back into dp below. With a 150dp
        // tile, 8dp margins and density 2 this is 332 pixels, 166dp, and a 600dp wide screen gives
        // 600 / 166 = 3 columns.
        float pixels = getResources().getDimension(R.dimen.grid_item_min_size) + 2 * getResources().getDimension(R.dimen.grid_item_margin);
        float density = getResources().getDisplayMetrics().density;
        int itemDimension = (int) (pixels / density);
        int spanCount = getResources().getConfiguration().screenWidthDp / itemDimension;

        // A screen narrower than one tile would give 0 columns, so at least 1 is returned.
        return spanCount < 1 ? 1 : spanCount;
    }

    /**
     * Static and given the fragment, so the queued pending action can call it with that same
     * fragment.
     */
    public static void loadGroups(FragmentLibraryGroups instance) {
        MainActivity mainActivity = MainActivity.instance;

        Collection<ChallengeData> challenges;
        // When loaded, the free challenge goes first, ahead of the user's challenges.
        if (mainActivity.freeChallengesLoaded && mainActivity.freeChallengeEnglish != null) {
            challenges = new ArrayList<>();
            challenges.add(mainActivity.freeChallengeEnglish.getProduct());
            challenges.addAll(mainActivity.userChallenges.values());
        } else {
            challenges = mainActivity.userChallenges.values();
        }

        // Insertion order decides group order on screen: meditations, then programs, then mantras.
        Map<String, List<ChallengeData>> map = new LinkedHashMap<>(); //ordem da lista

        List<ChallengeData> mantras = new ArrayList<>();
        List<ChallengeData> meditations = new ArrayList<>();
        List<ChallengeData> programs = new ArrayList<>();

        for (final ChallengeData challengeItem : challenges) {
            // Inactive challenges are skipped unless the user owns them.
            if (!challengeItem.isActive() && !mainActivity.isUserChallenge(challengeItem.getId())) {
                continue;
            }
            // Any type other than mantras or program counts as meditation.
            if (challengeItem.getType() == ChallengeData.TYPE_MANTRAS_MUSIC) {

                mantras.add(challengeItem);
            } else if (challengeItem.getType() == ChallengeData.TYPE_PROGRAM) {

                programs.add(challengeItem);

            } else {

                meditations.add(challengeItem);
            }
        }

        // While paused, the groups are built but neither the adapter nor any view is changed.
        if (!instance.paused) {
            if (!meditations.isEmpty() && (instance.filter == GroupType.All || instance.filter == GroupType.Meditation)) {
                // Each group is sorted by ChallengeData's natural order.
                Collections.sort(meditations);
                map.put(instance.getString(R.string.title_library_meditation), meditations);

            }
            if (!programs.isEmpty() && (instance.filter == GroupType.All || instance.filter == GroupType.Programs)) {
                Collections.sort(programs);
                map.put(instance.getString(R.string.title_library_programs), programs);
            }
            if (!mantras.isEmpty() && (instance.filter == GroupType.All || instance.filter == GroupType.Mantra)) {
                Collections.sort(mantras);
                map.put(instance.getString(R.string.title_library_mantra), mantras);
            }

            // Samples
            Map<Integer, ChallengeData> samples = MainActivity.instance.samplesById;
            // Samples appear only when no group is left after filtering, in samplesById's value
            // order and unsorted.
            if (map.isEmpty() && !samples.isEmpty()) {
                map.put(instance.getString(R.string.title_samples), new ArrayList<>(samples.values()));
            }

            // Flatten the groups into the adapter: a header, the group's items and, except for samples, an "ADD" tile
            LibraryAdapter adapter = instance.adapter;
            Context context = instance.getContext();
            adapter.groupedChallenges = map;
            adapter.challenges = new ArrayList<>();
            for (String title : adapter.groupedChallenges.keySet()) {
                // Stays -1 only when a title matches none of the three group titles.
                int productType = -1;
                // The type TYPE_DUMMY marks synthetic rows, both the headers and the "ADD" tiles.
                ChallengeData header = new ChallengeData(ChallengeData.TYPE_DUMMY, title);
                adapter.challenges.add(header);
                adapter.challenges.addAll(adapter.groupedChallenges.get(title));
                if (!title.equals(context.getString(R.string.title_samples))) {
                    ChallengeData addItem = new ChallengeData(ChallengeData.TYPE_DUMMY, "ADD");
                    if (title.equals(context.getString(R.string.title_library_meditation))) {
                        addItem.setShortDesc1("Meditation");
                        productType = ChallengeData.TYPE_MEDITATION_EXPERIENCE;
                    } else if (title.equals(context.getString(R.string.title_library_mantra))) {
                        addItem.setShortDesc1("Mantra");
                        productType = ChallengeData.TYPE_MANTRAS_MUSIC;
                    } else if (title.equals(context.getString(R.string.title_library_programs))) {
                        addItem.setShortDesc1("Programs");
                        productType = ChallengeData.TYPE_PROGRAM;
                    }
                    adapter.challenges.add(addItem);

                    ApiClient client = ApiClient.getInstance();
                    ApiCallback<com.bratelor.meditationchallenge.rest.model.Collection<ChallengeData>> callback = new RemoveChallengeCallback(adapter, addItem);
                    // Each "ADD" tile triggers its own product request for its group's type,
                    // answered through RemoveChallengeCallback with this adapter and tile.
                    client.api.getProducts(2, productType).enqueue(callback.toRetrofitCallback());
                }
            }
            adapter.notifyDataSetChanged();

            if (!instance.paused) {

                instance.swipeRefresh.setRefreshing(false);
                instance.progressBar.setVisibility(View.GONE);

                // Empty only when neither groups nor samples were found, because every group adds
                // at least a title row.
                if (instance.adapter.challenges.isEmpty()) {

                    instance.emptyText.setText(R.string.library_not_available);
                    instance.emptyText.setOnClickListener(new GroupsClickListener(instance));
                    instance.emptyText.setVisibility(View.VISIBLE);
                } else {

                    instance.emptyText.setVisibility(View.GONE);
                }

                // Reapplies the column count in case the screen width changed since the grid was
                // set up.
                instance.layoutManager.setSpanCount(instance.getSpanCount());
            }
        }
    }

    @Override
    public int getTitleId() {
        return R.string.menu_my_library;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_library_groups;
    }

}
