/*
 * Lists the sessions of the challenge selected in MainActivity, inside a parent ProgramsFragment,
 * and tracks which one is selected. The selection starts from the
 * "mediaCurrentlySelectedInChallenge" preference, and a nonzero value moves the parent pager to
 * its second page. Choosing a session updates the parent's session page and MainActivity's current
 * lesson, title and menu. It also moves the session to the front of ChallengeRepository's recent
 * list, which is kept to at most 20 entries.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;

import app.challenges.ui.LessonListAdapter;
import app.library.items.PlainFavouriteItem;
import app.media.NetworkUtil;
import app.challenges.repository.ChallengeRepository;

public class LessonsFragment extends PlaylistFragment {

    /**
     * Set at the end of setupContent only when a challenge exists. onDestroy clears it only if it
     * still points here, so a newer fragment's reference survives an older one's destruction.
     */
    public static LessonsFragment instance;

    public int selectedIndex = 0;

    @Override
    public int getTitleId()
    {
        return R.string.title_lessons;
    }

    @Override
    public void initViews(View view) {
        // The cast requires the parent fragment to be a ProgramsFragment.
        challenge = ((ProgramsFragment)getParentFragment()).mainActivity.selectedChallenge;
        SharedPreferences prefs = NetworkUtil.instance.getPreferences();
        // SectionsFragment reads the same key, so both pages start on the same session.
        selectedIndex = prefs.getInt("mediaCurrentlySelectedInChallenge", 0);
        super.initViews(view);
    }

    @Override
    public void setupListeners(View view) {
        // Tablets only: the selector image switches the parent pager to its second page.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            ImageView imageView = view.findViewById(R.id.playerSelector);
            imageView.setImageResource(R.drawable.button_lessions_right);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProgramsFragment)getParentFragment()).viewPager.setCurrentItem(1);
                }
            });
        }
        // A restored nonzero selection opens the second page straight away; index 0 stays on the
        // list.
        if (selectedIndex != 0) {
            ((ProgramsFragment)getParentFragment()).viewPager.setCurrentItem(1);
        }
        // The header is optional; without it no download listener is attached.
        if (playListHeader != null)
            playListHeader.setOnClickListener(new PlaylistDownloadListener());
    }

    @Override
    public void setupContent(View view) {
        // Without a challenge there is no adapter, recordRecentSession is skipped (it reads
        // challenge.sessions) and instance stays unset.
        if (challenge == null)
            return;
        // The adapter receives the starting selection; taps later change it through
        // notifyDataSetChanged.
        adapter = new LessonListAdapter(getActivity(), challenge.sessions, selectedIndex);
        playList.setAdapter(adapter);

        // Records the restored selection each time content is set up, so opening the page counts
        // as a recent visit.
        recordRecentSession();

        playList.setOnItemClickListener(this::onLessonClick);
        super.setupContent(view);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance==this)
            instance=null;
    }

    public void onLessonClick(AdapterView<?> parent, View v, int position, long id) {
        // List positions count header rows first. With one header, a tap at position 3 means
        // session 2.
        int pos = position - playList.getHeaderViewsCount();
        // A different session is taken only when it is active to the user; tapping an inactive one
        // does nothing. currentLesson is set before refreshTitle and invalidateOptionsMenu, so
        // both see the new lesson.
        if (selectedIndex != pos && challenge.sessions != null && challenge.sessions.get(pos).activeToUser) {
            selectedIndex = pos;
            adapter.notifyDataSetChanged();
            challenge.sessions.get(pos).wasSelected = true;
            ((ProgramsFragment)getParentFragment()).showSession(selectedIndex);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.currentLesson = challenge.sessions.get(selectedIndex);
            ((MainActivity) getActivity()).refreshTitle();
            getActivity().invalidateOptionsMenu();
            recordRecentSession();
        } else if (selectedIndex == pos) {
            challenge.sessions.get(pos).wasSelected = true;
            ((ProgramsFragment)getParentFragment()).selectSecondTab();
        }
    }

    public final void recordRecentSession() {
        // An index past the sessions records nothing. With 5 sessions, an index of 7 returns here.
        if(selectedIndex >= challenge.sessions.size())
            return;
        ChallengeRepository challengeRepository = ChallengeRepository.INSTANCE;
        int sessionId = challenge.sessions.get(selectedIndex).id;
        String sessionTitle = challenge.sessions.get(selectedIndex).title;
        PlainFavouriteItem item = new PlainFavouriteItem(sessionId, sessionTitle, challenge.getId());
        // An equal existing entry is removed first, so the item appears once, at the front.
        if(challengeRepository.recentItems.contains(item)) {
            int index = challengeRepository.recentItems.indexOf(item);
            challengeRepository.recentItems.remove(index);
        }
        challengeRepository.recentItems.add(0, item);
        // The new item is stored before trimming. Trimming removes index 20 until the size is 20,
        // which drops the oldest entries.
        challengeRepository.storeRecentItem(item);
        // keep at most 20 recent items
        while(challengeRepository.recentItems.size() > 20)
            challengeRepository.recentItems.remove(20);
        // Flags the recent list as changed for code that reads the repository.
        challengeRepository.recentItemsChanged = true;
     }
}
