/*
 * Wraps a StringBuilder behind a private constructor, so instances come only from startWith. Each
 * append returns the same builder for chaining.
 */
package app.common.text.util;

/**
 * Builds a text by appending parts to a first one.
 */
public class TextBuilder {

    private final StringBuilder builder;

    private TextBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static TextBuilder startWith(String start) {
        return new TextBuilder(start);
    }

    public TextBuilder append(int value) {
        builder.append(value);
        return this;
    }

    public TextBuilder append(String value) {
        builder.append(value);
        return this;
    }

    /**
     * Returns the text built so far; it can be called again after more appends.
     */
    @Override
    public String toString() {
        return builder.toString();
    }
}
