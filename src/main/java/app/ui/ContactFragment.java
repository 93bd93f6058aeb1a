/*
 * A contact form that shows the saved email address, offers a topic spinner and sends the entered
 * subject and message as a support ticket. setupContent fills the email from preferences and fills
 * the spinner either from the topics already held in the field or from the topics request. On a
 * response it keeps only enabled, active topics, so that spinner positions minus one line up with
 * topics indices. The send handler checks the fields and connectivity, builds a TicketData from
 * the saved name and mail plus the chosen topic's id and department, and posts it. A successful
 * reply clears the form and leaves the screen.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.ModelBase;
import com.bratelor.meditationchallenge.rest.model.TicketData;
import com.bratelor.meditationchallenge.rest.model.TopicData;

import app.media.NetworkUtil;
import app.core.AppNotifier;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends NamedFragment
{
    public static final ContactFragment INSTANCE = new ContactFragment();

    public TextView emailField;
    public Spinner topicSpinner;
    public EditText subjectField;
    public EditText messageField;
    public Button sendButton;

    /**
     * The filtered topics in spinner order; null until the first topics response, and reused by
     * setupContent afterwards.
     */
    public List<TopicData> topics;

    @Override public int getLayoutId()
    {
        return R.layout.fragment_contact;
    }

    @Override public int getTitleId()
    {
        return R.string.title_contact;
    }

    @Override public void initViews(View root) {
        this.emailField = root.findViewById(R.id.emailAddressField);
        this.topicSpinner = root.findViewById(R.id.topicField);
        this.subjectField = root.findViewById(R.id.subjectField);
        this.messageField = root.findViewById(R.id.messageField);
        this.sendButton = root.findViewById(R.id.sendButton);
    }

    @Override public void setupListeners(View root) {
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Spinner position 0 is the "Select an option" placeholder, so topics index is
                // position - 1; e.g. position 2 is topics[1], -1 means nothing chosen and -2 that
                // the topics have not come yet.
                int index = topicSpinner.getSelectedItemPosition()-1;
                String subject = subjectField.getText().toString();
                String message = messageField.getText().toString();
                // Any missing field opens a dialog that cannot be cancelled. The text is not
                // trimmed, so a subject or message made only of spaces passes.
                if (index < 0 || subject.isEmpty() || message.isEmpty()) {
                    AppNotifier notifier = AppNotifier.instance;
                    Context context = getContext();
                    String text = notifier.resources.getString(R.string.notification_empty_field_message);
                    new AlertDialog.Builder(context)
                            .setTitle(notifier.resources.getString(R.string.notification_empty_field_title))
                            .setMessage(text)
                            .setPositiveButton(R.string.button_ok, null)
                            .setCancelable(false)
                            .create()
                            .show();
                    return;
                }

                // Connectivity is checked only after the fields are valid, so an offline user with
                // empty fields sees the dialog first.
                if (!NetworkUtil.isOnline()) {
                    AppNotifier.showToast(R.string.contact_internet);
                    return;
                }
                SharedPreferences preferences = NetworkUtil.AppPrefs.getPreferences();
                // index is at least 0 here and below topics' size, because the spinner holds the
                // placeholder plus one option per topic.
                TopicData selectedTopic = topics.get(index);
                ApiClient.getInstance();
                // Name and address are read from preferences with empty-string defaults; the text
                // in emailField is not used.
                TicketData ticket = new TicketData(
                        preferences.getString("userDisplayName", ""),
                        preferences.getString("userMail", ""),
                        subject,
                        message,
                        selectedTopic.getId(),
                        selectedTopic.getDepartment());
                ApiCallback<ModelBase> callback = new ApiCallback<ModelBase>() {
                    @Override
                    public void onErrorResponse(ApiError apiError) {
                        AppNotifier.showToastMessage("Feedback error");
                    }

                    @Override
                    public void onResponse(ModelBase response) {
                        // A null body counts as a failure, with the same toast as an error.
                        if (response == null) {
                            AppNotifier.showToastMessage("Feedback error");
                            return;
                        }
                        AppNotifier.showToastMessage("Feedback sent");
                        // The form is reset before leaving, so a fragment shown again starts
                        // empty.
                        topicSpinner.setSelection(0);
                        subjectField.setText("");
                        messageField.setText("");
                        getActivity().onBackPressed();
                    }
                };
                ApiClient.api.createTicket(ticket).enqueue(callback.toRetrofitCallback());
            }
        });
    }

    @Override public void setupContent(View root) {

        SharedPreferences preferences = NetworkUtil.AppPrefs.getPreferences();
        // An absent saved address shows as an empty field.
        this.emailField.setText(preferences.getString("userMail", ""));

        // Only enabled and active topics are kept, in server order, after the placeholder, so
        // spinner positions minus one match topics indices. A null body or null data closes the
        // screen.
        if (topics == null) {
            ApiClient.getInstance();
            ApiCallback<Collection<TopicData>> callback = new ApiCallback<Collection<TopicData>>() {
                @Override public void onResponse(Collection<TopicData> response) {
                    if (response == null || response.getData() == null) {
                        AppNotifier.showToast(R.string.contact_no_topics);
                        if (getActivity() != null) getActivity().onBackPressed();
                        return;
                    }
                    List<String> options = new ArrayList<String>();
                    topics = new ArrayList<TopicData>();
                    options.add("Select an option");
                    for (TopicData topic : response.getData()) {
                        if (!(topic.isEnabled())) {
                            continue;
                        }
                        if (!(topic.isActive())) {
                            continue;
                        }
                        topics.add(topic);
                        options.add(topic.getName());
                    }
                    // A screen left before the topics came keeps them for the next visit.
                    if (getActivity() == null) return;
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, options);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    topicSpinner.setAdapter(dataAdapter);
                }

                @Override public void onErrorResponse(ApiError apiError) {
                    // A failed topic fetch also closes the screen, if it is still shown.
                    AppNotifier.showToast(R.string.contact_no_topics);
                    if (getActivity() != null) getActivity().onBackPressed();
                }
            };
            ApiClient.api.topics().enqueue(callback.toRetrofitCallback());
        }
        else {
            // The cached topics were already filtered when they were stored, so only the labels
            // are rebuilt here.
            List<String> options = new ArrayList<String>();
            options.add("Select an option");
            for (TopicData topic : topics) {
                options.add(topic.getName());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, options);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            topicSpinner.setAdapter(dataAdapter);
        }
    }

    @Override public void onResume()
    {
        // Adds nothing to the base onResume.
        super.onResume();
    }
}
