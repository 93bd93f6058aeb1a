package app.media;

/**
 * A deferred action; what params carry depends on the caller.
 */
public interface ActionCallback {

    void doAction(Object... params);
}
