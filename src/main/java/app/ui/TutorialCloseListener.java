/*
 * Close-button handler. It dismisses the tutorial's dialog, which back presses and outside touches
 * can't close.
 */
package app.ui;

import android.view.View;

public class TutorialCloseListener implements View.OnClickListener {
    
    public final TutorialDialog dialog;
    
    public TutorialCloseListener(TutorialDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
    }
}
