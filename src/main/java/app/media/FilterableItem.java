package app.media;

/**
 * An item that a keyword filter keeps or drops.
 */
public interface FilterableItem {

    boolean isPassingFilter(String filter);
}
