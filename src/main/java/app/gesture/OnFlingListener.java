/*
 * Callback that receives a view and its fling velocity on x and y.
 */
package app.gesture;

import android.view.View;

public interface OnFlingListener {

    public void onFling(View view, float velocityX, float velocityY);
}
