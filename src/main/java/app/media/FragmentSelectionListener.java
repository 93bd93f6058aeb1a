package app.media;

import com.bratelor.common.NamedFragment;

/**
 * Told by a NamedFragment when it becomes the shown screen.
 */
public interface FragmentSelectionListener {

    void onFragmentSelected(NamedFragment fragment);
}
