/*
 * Edits one journal answer held in journalState: populateFields copies its title and text into the
 * views, and the save button runs saveAction, which sends the text to the server and then updates
 * journalState and the matching question in the current track's journal data. The fields fill only
 * when journalState is set and the views exist, so journalState has to be assigned before
 * initViews runs or populateFields called again afterwards. An inactive entry is created with
 * answerQuestion and an active one is replaced with replaceAnswer. A create rejected with error 25
 * becomes a replacement after the journal is refetched. While the view exists, saveAction is also
 * given to MainActivity as sendAction.
 */
package com.bratelor.meditationchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.AnswerData;
import com.bratelor.meditationchallenge.rest.model.AnswerReplacement;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.JournalData;
import com.bratelor.meditationchallenge.rest.model.QuestionAndAnswerData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.media.ActionCallback;
import app.media.AppDialogFragment;
import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.ui.PlayerFragment;
import app.ui.PlayerHostFragment;
import app.library.items.JournalItem;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

public class FragmentJournalEdit extends NamedFragment {

    /**
     * Set once initViews has looked up the views; until then populateFields does nothing, so
     * calling it early cannot touch null views.
     */
    public boolean viewsReady;

    public TextView titleView;
    public EditText textInput;
    public View cancelButton;
    public View saveButton;
    /**
     * The entry being edited: subtitle holds the answer text, active tells whether an answer
     * already exists on the server, duration holds that answer's id after a save, id is the
     * question id and entryId is sent in the track id position of AnswerData.
     */
    public JournalItem journalState;

    @Override
    public AppDialogFragment.DialogParams createDialogBuilder() {
        AppDialogFragment.DialogParams result = super.createDialogBuilder();
        result.cancelable = true;

        // The 400 by 600 size passes through dpToPx, so the dialog keeps the same physical size on
        // screens of different density.
        result.width = (int)NetworkUtil.instance.dpToPx(App.appContext, 400);
        result.height = (int)NetworkUtil.instance.dpToPx(App.appContext, 600);
        // Back still cancels, but a tap outside the dialog does not close it and drop the typed
        // text.
        result.canceledOnTouchOutside = false;
        result.contentLayoutId = R.layout.fragment_dialog_nobg;

        return result;
    }

    @Override
    public int getTitleId() {
        // Depends on PlayerFragment.instance and its track being set when the title is requested.
        if (PlayerFragment.instance.track.isSpanish()) {
            return R.string.title_journal_spanish;
        } else {
            return R.string.title_journal;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_journal_edit;
    }

    @Override
    public void initViews(View mainView) {
        titleView = mainView.findViewById(R.id.title);
        textInput = mainView.findViewById(R.id.text);
        cancelButton = mainView.findViewById(R.id.buttonCancel);
        saveButton = mainView.findViewById(R.id.buttonSave);

        // Must be set before populateFields, or the call below would copy nothing.
        viewsReady = true;

        populateFields();
    }

    @Override
    public void setupListeners(View mainView) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed right after the request is queued, without waiting
                    // for the reply; success and failure are handled later in the callbacks, and
                    // the offline case has already shown its toast.
                    saveAction.doAction();

                    dismissDialog();
                }
            });
        }
    }

    @Override
    public boolean isDialog() {
        // The is_tablet resource decides dialog mode, and the same check decides after a save
        // whether to go back or reload the journal.
        return App.appContext.getResources().getBoolean(R.bool.is_tablet);
    }

    public void populateFields() {
        if (viewsReady) {

            if (journalState != null) {

                titleView.setText(journalState.title);

                textInput.setText(journalState.subtitle);
            }
        }
    }


    /* Send */

    public final transient ActionCallback saveAction = new ActionCallback() {
        @Override
        public void doAction(Object... params) {

            // Offline, nothing is sent and journalState is left as it was.
            if (!NetworkUtil.isOnline()) {

                AppNotifier.showToast(R.string.journal_internet);
                return;
            }

            // An existing answer is replaced by id; without one a new answer is created.
            if (journalState.active) {
                updateAnswer();
            } else {
                createAnswer();
            }
        }

        // Sends the current text with journalState.duration as the answer id. createAnswer's error
        // path also calls this after adopting the id of an answer found on the server.
        final void updateAnswer() {
            final MainActivity mainActivity = MainActivity.instance;
            final PlayerHostFragment player = PlayerHostFragment.sInstance;

            ApiClient client = ApiClient.getInstance();

            final int user_id = mainActivity.userId;
            final int challenge_id = player.getCurrentChallenge().getChallengeId();
            // The text is read from textInput when the request is built, so the retry path reads
            // the field again.
            AnswerReplacement data = new AnswerReplacement(journalState.duration, textInput.getText().toString());
            ApiCallback<AnswerData> callback = new ApiCallback<AnswerData>() {
                @Override
                public void onResponse(AnswerData answerData) {

                    // Update answer
                    journalState.subtitle = answerData.getAnswer();
                    // Keeping the answer id here lets the next save replace this same answer.
                    journalState.duration = answerData.getId();

                    // Mirrors the reply into the cached journal of the playing track, matched by
                    // question id, so the journal shows the new text without a refetch.
                    for (QuestionAndAnswerData question : PlayerFragment.instance.track.getJournalData().getQuestions()) {
                        if (question.getId() == journalState.id) {
                            question.getAnswer().setAnswer(answerData.getAnswer());
                            question.getTrackId();
                            question.getId();
                            answerData.getAnswer().length();
                        }
                    }

                    // On phones the editor is a screen and is left by going back; on tablets the
                    // journal under the dialog is refreshed.
                    if (!isDialog()) {
                        mainActivity.onBackPressed();
                    } else {
                        // Reload journal
                        FragmentJournal.instance.refreshJournal();
                    }

                    // Persists the library after the cached answer has changed.
                    MainActivity.instance.saveLibrary();
                }

                @Override
                public void onErrorResponse(ApiError error) {
                    AppNotifier.showToast(R.string.journal_not_saved);
                }
            };
            client.api.replaceAnswer(user_id, challenge_id, data).enqueue(callback.toRetrofitCallback());
        }

        // Builds a new AnswerData with id 0; the id in the server reply is what gets stored
        // afterwards.
        private void createAnswer() {
            final MainActivity mainActivity = MainActivity.instance;
            final PlayerHostFragment player = PlayerHostFragment.sInstance;

            ApiClient client = ApiClient.getInstance();

            final int user_id = mainActivity.userId;
            final int challenge_id = player.getCurrentChallenge().getChallengeId();

            AnswerData data = new AnswerData(0, player.getCurrentTrack().getProductId(), journalState.entryId, journalState.id, textInput.getText().toString());
            ApiCallback<AnswerData> callback = new ApiCallback<AnswerData>() {
                @Override
                public void onResponse(final AnswerData answerData) {

                    // Update answer
                    journalState.subtitle = answerData.getAnswer();
                    // Marking the entry active makes the next save a replacement instead of a
                    // second create.
                    journalState.active = true;
                    journalState.duration = answerData.getId();


                    for (QuestionAndAnswerData question : PlayerFragment.instance.track.getJournalData().getQuestions()) {
                        if (question.getId() == journalState.id) {
                            // A new AnswerData is built from the reply's id and text plus the
                            // question's own product, track and question ids, because the question
                            // may not have an answer object yet.
                            question.setAnswer(new AnswerData(answerData.getId(), question.getProductId(), question.getTrackId(), question.getId(), answerData.getAnswer()));
                            question.getTrackId();
                            question.getId();
                            answerData.getAnswer().length();
                        }
                    }

                    if (!isDialog()) {
                        mainActivity.onBackPressed();
                    } else {
                        // Reload journal
                        FragmentJournal.instance.refreshJournal();
                    }
                    MainActivity.instance.saveLibrary();
                }

                @Override
                public void onErrorResponse(ApiError error) {
                    // On error code 25 the challenge journal is refetched. If the question already
                    // has an answer, its id is adopted and the text is sent again as a
                    // replacement. Any other error is reported as not saved.
                    if (error.model != null && error.model.getErrorCode() == 25) {

                        // Reload journal
                        ApiClient client = ApiClient.getInstance();

                        // Read again here because this runs later, inside the error callback.
                        final int user_id = mainActivity.userId;
                        final int challenge_id = player.getCurrentChallenge().getChallengeId();

                        ApiCallback<Collection<JournalData>> callback = new ApiCallback<Collection<JournalData>>() {
                            @Override
                            public void onResponse(Collection<JournalData> response) {

                                // An empty journal list ends here: no toast, nothing cached and
                                // the library is not saved.
                                if (response.getData().size() == 0) return;

                                // For each track of the current challenge only the first journal
                                // entry with the same track id is used; the break after it stops
                                // the inner search.
                                for (TrackData track : player.getCurrentChallenge().getTrackData()) {
                                    for (JournalData journalData : response.getData()) {
                                        if (journalData.getTrackId() == track.getId()) {

                                            // A journal with no questions clears the track's
                                            // journal data.
                                            if (journalData.getQuestions() == null || journalData.getQuestions().isEmpty()) {
                                                track.setJournalData(null, false);
                                                break;
                                            }

                                            track.setJournalData(journalData, false);

                                            // Update answer
                                            for (QuestionAndAnswerData question : journalData.getQuestions()) {
                                                // Matches on both the question id and the track id
                                                // held in entryId.
                                                if (question.getId() == journalState.id && question.getTrackId() == journalState.entryId) {
                                                    // Without an answer there is nothing to replace,
                                                    // so the text is not saved.
                                                    if (question.getAnswer() == null) {
                                                        AppNotifier.showToast(R.string.journal_not_saved);
                                                        continue;
                                                    }
                                                    // Adopting the server's answer id turns this into a
                                                    // replacement; subtitle shows the server text until
                                                    // updateAnswer's reply overwrites it with the user's
                                                    // text.
                                                    int answerId = question.getAnswer().getId();

                                                    journalState.subtitle = question.getAnswer().getAnswer();
                                                    journalState.active = true;
                                                    journalState.duration = answerId;

                                                    updateAnswer();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }

                                // Save
                                MainActivity.instance.saveLibrary();
                            }

                            @Override
                            public void onErrorResponse(ApiError error) {
                                AppNotifier.showToast(R.string.journal_not_saved);
                            }
                        };
                        // Refetches the challenge's journal to find the answer the server already
                        // holds.
                        client.api.journal(user_id, challenge_id).enqueue(callback.toRetrofitCallback());
                    } else {
                        AppNotifier.showToast(R.string.journal_not_saved);
                    }
                }
            };
            // Queued asynchronously; journalState changes only in the callbacks.
            client.api.answerQuestion(user_id, challenge_id, data).enqueue(callback.toRetrofitCallback());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // saveAction is handed to the activity as sendAction only while this view exists;
        // onDestroyView clears it before the view is torn down.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ((MainActivity)getActivity()).sendAction = saveAction;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ((MainActivity)getActivity()).sendAction = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
