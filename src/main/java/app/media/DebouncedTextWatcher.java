/*
 * Each edit of editText removes the pending fire runnable and posts it again delayMs later on the
 * view's queue. Only the last edit of a burst therefore reaches callback, which is called without
 * params.
 */
package app.media;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Runs callback once the text of editText has not changed for delayMs milliseconds.
 */
public class DebouncedTextWatcher implements TextWatcher {

    public final EditText editText;
    public final int delayMs;
    public final ActionCallback callback;
    /**
     * One shared instance, so removeCallbacks can find and cancel the post made by an earlier
     * change.
     */
    public final Runnable fire = new Runnable() {
        @Override
        public void run() {
            callback.doAction();
        }
    };

    public DebouncedTextWatcher(EditText editText, int delayMs, ActionCallback callback) {
        this.editText = editText;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change restarts the wait.
        editText.removeCallbacks(fire);
        editText.postDelayed(fire, delayMs);
    }
}
