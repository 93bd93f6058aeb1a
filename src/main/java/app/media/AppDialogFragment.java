/*
 * Takes its content from contentFragment and its look from params; both are plain fields and are
 * not put in the saved state, so they must be set before the dialog is shown. onCreate closes the
 * dialog when there is no content. onCreateView inflates the params' layout, onViewCreated places
 * the fragment in containerId, and onStart sizes and positions the window. Dismissal runs the
 * params' listener.
 */
package app.media;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.bratelor.common.NamedFragment;

/**
 * Shows a NamedFragment as a dialog: the params' layout holds the fragment in its container.
 */
public class AppDialogFragment extends DialogFragment {

    public NamedFragment contentFragment;

    public DialogParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its content: nothing to show.
        if (contentFragment == null) {
            dismissAllowingStateLoss();
            return;
        }
        // params must be set whenever contentFragment is; with cancelable false, the back key does
        // not close the dialog.
        setCancelable(params.cancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it happens here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        return inflater.inflate(params.contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips the transaction when the fragment is already attached, so a second view creation
        // does not place it again.
        if (!contentFragment.isAdded())
            getChildFragmentManager().beginTransaction().replace(params.containerId, contentFragment).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        // y is an offset from the edge chosen by gravity. A width or height of 0 or less means
        // wrap content: width 600 gives 600 pixels, while width 0 wraps.
        layout.gravity = params.gravity;
        layout.y = params.posY;
        layout.width = params.width > 0 ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.height = params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layout);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // params can be null when onCreate dismissed a recreated dialog before anything was set,
        // hence the check.
        if (params != null && params.dismissListener != null)
            params.dismissListener.doAction();
    }

    /**
     * How the dialog looks: its layout and the container the fragment goes in, size and place.
     */
    public static class DialogParams {
        public int contentLayoutId;
        /**
         * Must be a view id inside the layout of contentLayoutId, since the fragment is placed
         * there.
         */
        public int containerId;
        public ActionCallback dismissListener;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * Uses Gravity constants; the default of 0 sets no gravity.
         */
        public int gravity;
        public int width;
        public int height;
        public int posY;
    }
}
