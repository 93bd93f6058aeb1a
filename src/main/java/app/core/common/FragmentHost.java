package app.core.common;

/**
 * What a NamedFragment is shown in (the main activity).
 */
public interface FragmentHost {
}
