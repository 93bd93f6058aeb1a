package app.ui;

import app.media.ActionCallback;

public final class RefreshAction implements ActionCallback {

    public final AlbumFragment activity;

    @Override
    public final void doAction(Object[] params) {
        activity.bindTracks();
    }

    public RefreshAction(AlbumFragment activity) {
        super();
        this.activity = activity;
    }
}
