/*
 * Action callback that rebinds the given AlbumFragment's tracks whenever it runs, ignoring its
 * parameters.
 */
package app.ui;

import app.media.ActionCallback;

public final class RefreshAction implements ActionCallback {

    public final AlbumFragment fragment;

    @Override
    public final void doAction(Object[] params) {
        fragment.bindTracks();
    }

    public RefreshAction(AlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
