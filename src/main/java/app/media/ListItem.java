package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item that makes and fills its own list row.
 */
public interface ListItem {

    int getLayoutResourceId();

    View getView(LayoutInflater inflater, ViewGroup parent);

    void updateView(View rootView);

    void releaseView(View view);

    View.OnClickListener getOnClickListener(Object view);
}
