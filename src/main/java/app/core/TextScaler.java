package app.core;

/**
 * Larger text on and off: enlarge() applies the factor, reset() goes back to the normal size. What
 * gets scaled is up to apply.
 */
public abstract class TextScaler {

    public final float factor;

    public TextScaler(float factor) {
        this.factor = factor;
    }

    public void enlarge() {
        apply(factor);
    }

    public void reset() {
        apply(1f);
    }

    public abstract void apply(float scale);
}
