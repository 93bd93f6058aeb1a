package app.media;

/**
 * A list item known by a numeric code.
 */
public abstract class CodedItem extends ViewBinder {

    public int id;

    public CodedItem(int id) {
        this.id = id;
    }
}
