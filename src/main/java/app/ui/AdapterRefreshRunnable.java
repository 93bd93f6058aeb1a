package app.ui;

/**
 * Refreshes the adapter of the library list.
 */
public class AdapterRefreshRunnable implements Runnable {
    public final LibraryListFragment fragment;

    public AdapterRefreshRunnable(LibraryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter must already be set when this runs, or it throws.
        fragment.adapter.notifyDataSetChanged();
    }
}
