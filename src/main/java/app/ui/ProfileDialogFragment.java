/*
 * Shows the user's name, email and registration time, read from NetworkUtil's shared preferences,
 * with a button that opens the edit-profile URL. On tablets, per R.bool.is_tablet, isDialog
 * returns true and createDialogBuilder places the content as a dialog, centred at the top and 240
 * dp down. Otherwise it shows as a normal fragment with its own title.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.App;

import app.media.AppDialogFragment.DialogParams;
import app.media.NetworkUtil;

public class ProfileDialogFragment extends NamedFragment {
    /**
     * The single instance is created when the class loads and is shared by every caller.
     */
    static public final ProfileDialogFragment INSTANCE = new ProfileDialogFragment();

    public TextView userNameText;
    public TextView emailText;
    public TextView registrationText;
    public Button editButton;

    @Override
    public DialogParams createDialogBuilder() {
        DialogParams options = super.createDialogBuilder();

        options.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // 240 dp is converted to pixels for the current density, so at density 2 the dialog sits
        // 480 px down.
        options.posY = (int) (NetworkUtil.instance.dpToPx(App.appContext,240));
        options.contentLayoutId = R.layout.fragment_dialog_profile;

        return options;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public int getTitleId() {
        return R.string.title_profile;
    }

    @Override
    public void initViews(View content) {
        if (App.appContext.getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets the bottom padding value is also used as the top padding.
            content.setPadding(content.getPaddingLeft(), content.getPaddingBottom(), content.getPaddingRight(), content.getPaddingBottom());
        }
        userNameText = content.findViewById(R.id.userNameField);
        emailText = content.findViewById(R.id.emailAddressField);
        registrationText = content.findViewById(R.id.registrationTimeField);
        editButton = content.findViewById(R.id.editProfileButton);
    }

    @Override
    public void setupListeners(View content) {
        editButton.setOnClickListener(v -> {
            NetworkUtil.openUrl(getContext(), getString(R.string.edit_page_url));
        });
    }

    @Override
    public void setupContent(View content) {
        SharedPreferences sp = NetworkUtil.instance.getPreferences();
        // Missing keys read as empty strings, so a profile with no saved names shows a single
        // space.
        userNameText.setText(sp.getString("userFirstName", "") + " " + sp.getString("userLastName", ""));
        emailText.setText(sp.getString("userMail", ""));
        registrationText.setText(sp.getString("userProfileCreated", ""));
    }

    @Override
    public boolean isDialog() {
        return App.appContext.getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
