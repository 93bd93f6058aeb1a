/*
 * Journal panel shown inside a player host fragment: it lists the questions and answers of the
 * current track's journal, or a message explaining why none is shown. setupContent reads the
 * current track from the parent PlayerHostFragment and registers journalChangedListener with the
 * shared PlayerFragment, so a track change redraws the list. It also listens on the track itself
 * for journal updates. onDestroyView unregisters from PlayerFragment, and onResume invalidates the
 * list. A single shared instance is kept in the static field.
 */
package com.bratelor.meditationchallenge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.JournalData;
import com.bratelor.meditationchallenge.rest.model.QuestionAndAnswerData;
import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.bratelor.util.CustomListView;

import app.media.ActionCallback;
import app.ui.JournalEditClickListener;
import app.ui.PlayerFragment;
import app.ui.PlayerHostFragment;
import app.challenges.ui.JournalAdapter;
import app.library.items.JournalItem;

import java.util.ArrayList;

public class FragmentJournal extends NamedFragment {

    public static final FragmentJournal instance = new FragmentJournal();

    public JournalAdapter journalAdapter;
    public CustomListView listView;
    public View noDataContainer;
    public TextView noDataText;
    public Button goToLibraryButton;
    /**
     * Set by the owner of this fragment; run from the tablet-only player selector tap and ignored
     * while null.
     */
    public ActionCallback playerSelectorCallback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_journal;
    }

    @Override
    public int getTitleId() {
        return R.string.title_journal;
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.journalListView);
        noDataContainer = view.findViewById(R.id.journalNoDataContainer);
        noDataText = view.findViewById(R.id.journalNoDataText);
        goToLibraryButton = view.findViewById(R.id.journalGoToBtn);
    }

    @Override
    public void setupListeners(View view) {
        // The player selector is wired only when the is_tablet resource is true.
        if(getResources().getBoolean(R.bool.is_tablet)){
            View playerSelectorView = view.findViewById(R.id.playerSelector);
            playerSelectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(playerSelectorCallback != null)
                        playerSelectorCallback.doAction();
                }
            });
        }

        goToLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group type is set before showSection so the library opens with all groups.
                MainActivity.instance.libraryGroupType = FragmentLibraryGroups.GroupType.All;
                MainActivity.instance.showSection(R.string.menu_my_library, false);
            }
        });
    }

    @Override
    public void setupContent(View view) {
        // getParentFragment must be a PlayerHostFragment; the cast fails otherwise, and
        // showJournal casts it the same way.
        final PlayerHostFragment parentPlayerFragment = (PlayerHostFragment) getParentFragment();
        final TrackData selectedTrackData = parentPlayerFragment.getCurrentTrack();
        PlayerFragment playerFragment = PlayerFragment.instance;
        // Registered before the early return, so track changes are heard even when no track is
        // selected yet; onDestroyView removes it.
        playerFragment.listeners.add(journalChangedListener);

        // Made before a track is known, since journalChangedListener may show one later.
        journalAdapter = new JournalAdapter(getLayoutInflater(), new ArrayList<>());
        listView.setAdapter(journalAdapter);

        if(selectedTrackData == null)
            return;

        // Redraws when this track's journal data changes, not only when the selected track
        // changes.
        selectedTrackData.setJournalChangedListener(new ActionCallback() {
            @Override
            public void doAction(Object... params) {
                showJournal(selectedTrackData.getJournalData());
            }
        });
        showJournal(selectedTrackData.getJournalData());

        listView.eventCategory = "Scroll";
        listView.eventAction = "Scroll Journal";
    }

    public void showJournal(JournalData journalData) {
        ChallengeData currentChallenge = ((PlayerHostFragment)getParentFragment()).getCurrentChallenge();
        goToLibraryButton.setVisibility(View.GONE);
        // With no journal data, the message depends on the challenge. A type other than user
        // library or free gets the sample message and the library button; otherwise a
        // mantras-music challenge gets the mantra message and the rest get the generic one.
        // Without a current challenge, the message text is left as it was.
        if(journalData == null){
            if(currentChallenge != null){
                if(currentChallenge.getChallengeType() != null &&
                        !currentChallenge.getChallengeType().equals(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY) &&
                        !currentChallenge.getChallengeType().equals(ChallengeData.CHALLENGE_TYPE.FREE)) {
                    noDataText.setText(R.string.journal_not_available_sample);
                    goToLibraryButton.setVisibility(View.VISIBLE);
                } else if(currentChallenge.getType() == ChallengeData.TYPE_MANTRAS_MUSIC){
                    noDataText.setText(R.string.journal_not_available_mantra);
                } else {
                    noDataText.setText(R.string.journal_not_available);
                }
            }
            noDataContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        // Journal data that is present but has no questions shows the not-loaded message instead.
        if(journalData.getQuestions() == null || journalData.getQuestions().isEmpty()) {
            noDataText.setText(R.string.journal_not_loaded);
            noDataContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            ArrayList<JournalItem> newJournalItems = new ArrayList<>();
            for (QuestionAndAnswerData questionAndAnswer : journalData.getQuestions()) {

                // A question without an answer gets null text, answer id 0 and answered false.
                String answerText = questionAndAnswer.getAnswer() == null ? null : questionAndAnswer.getAnswer().getAnswer();
                int answerId = questionAndAnswer.getAnswer() == null ? 0 : questionAndAnswer.getAnswer().getId();

                JournalItem item = new JournalItem(questionAndAnswer.getTrackId(), questionAndAnswer.getId(),
                        questionAndAnswer.getQuestion(), answerText, answerText != null, answerId);
                item.setOnClickListener(null, new JournalEditClickListener(this, item));

                newJournalItems.add(item);
            }

            // The filter state is cleared so the new items show in full.
            journalAdapter.items = newJournalItems;
            journalAdapter.filteredItems = null;
            journalAdapter.filterText = null;
            journalAdapter.notifyDataSetChanged();

            // Posted so the scroll reset runs after the list has laid out the new items.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionAfterHeaderView();
                }
            });
        }
    }

    public final ActionCallback journalChangedListener = new ActionCallback() {
        @Override
        public void doAction(Object... params) {
            // params[0] must be present and be a TrackData; a null track leaves the journal as it
            // was, and otherwise the player scroll view returns to the top.
            TrackData selectedTrack = (TrackData) params[0];
            if(selectedTrack != null) {
                showJournal(selectedTrack.getJournalData());
                PlayerFragment.instance.scrollView.scrollTo(0, 0);
            }
        }
    };

    @Override
    public void onDestroyView() {
        PlayerFragment playerFragment = PlayerFragment.instance;
        playerFragment.listeners.remove(journalChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshJournal();
    }

    public void refreshJournal() {
        // There is no adapter before setupContent has run, so nothing happens then; otherwise
        // invalidating makes the list redraw its rows.
        if(journalAdapter == null)
            return;

        journalAdapter.notifyDataSetInvalidated();
    }
}
