/*
 * Base class for screen fragments. A subclass supplies a layout id and a title id and fills in the
 * initViews, setupContent and setupListeners hooks, which onCreateView calls in that order on the
 * inflated view. show either wraps the fragment in an AppDialogFragment, when isDialog returns
 * true, or hands it to MainActivity.showFragment. fragmentChangeEnabled survives recreation
 * through the saved state and decides whether the activity is told this fragment was selected. The
 * dialog field holds the wrapper only while it is open.
 */
package com.bratelor.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.media.ActionCallback;
import app.media.AppDialogFragment;
import app.core.common.FragmentHost;
import app.media.FragmentSelectionListener;

public abstract class NamedFragment extends Fragment {

    public boolean fragmentChangeEnabled = true;
    public AppDialogFragment dialog;
    public boolean viewAttached = false;
    public boolean paused = true;

    /**
     * onCreateView inflates the id returned here and getTitleText resolves getTitleId, so a
     * subclass that is shown overrides both.
     */
    public int getLayoutId(){
        return -1;
    }

    public int getTitleId(){
        return -1;
    }

    public void initViews(View view){

    }

    public void setupListeners(View view){

    }

    public void setupContent(View view){

    }

    public void dismissDialog(){
        if(dialog != null)
            dialog.dismiss();
    }

    public AppDialogFragment.DialogParams createDialogBuilder(){
        AppDialogFragment.DialogParams dialogBuilder = new AppDialogFragment.DialogParams();
        dialogBuilder.contentLayoutId = R.layout.fragment_dialog;
        dialogBuilder.containerId = R.id.dialog_frame;
        // Clearing the field on dismiss keeps dismissDialog from acting on a closed dialog; a
        // subclass that replaces this listener must clear dialog itself.
        dialogBuilder.dismissListener = new ActionCallback() {
            @Override
            public void doAction(Object... params) {
                dialog = null;
            }
        };

        return dialogBuilder;
    }

    public String getTitleText(){
        return getString(getTitleId());
    }

    public boolean isDialog(){
        return false;
    }

    public MainActivity getMainActivity(){
        Object result = super.getActivity();
        if(result instanceof MainActivity)
            return (MainActivity)result;

        return null;
    }

    /**
     * host must be a MainActivity, since both branches cast it; in the dialog branch the returned
     * fragment is the wrapper, not this one.
     */
    public Fragment show(FragmentHost host) {
        if(isDialog()){
            AppDialogFragment dialogFragment = new AppDialogFragment();
            dialogFragment.contentFragment = this;
            dialogFragment.params = createDialogBuilder();

            dialogFragment.show(((MainActivity) host).getSupportFragmentManager(), null);
            dialog = dialogFragment;
            return dialogFragment;
        }

        ((MainActivity) host).showFragment(this, null);
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the flag written in onSaveInstanceState; when it is false the activity is not
        // notified of this fragment.
        if(savedInstanceState != null)
            fragmentChangeEnabled = savedInstanceState.getBoolean("FragmentChangeEnabled");

        if(!fragmentChangeEnabled)
            return;

        FragmentActivity activity = getActivity();
        if(activity instanceof FragmentSelectionListener){
            ((FragmentSelectionListener)activity).onFragmentSelected(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; content is set up before listeners, so
        // listeners can rely on fields set by the earlier hooks.
        View result = inflater.inflate(getLayoutId(), container, false);

        initViews(result);
        setupContent(result);
        setupListeners(result);

        return result;
    }

    @Override
    public void onDestroyView() {
        viewAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard of the focused view; any exception, such as when no activity is
        // attached, is ignored so super.onPause and the paused flag still run.
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("FragmentChangeEnabled", fragmentChangeEnabled);
    }
}
