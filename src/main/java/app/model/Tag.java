/*
 * Serializable tag with an id, name and slug, listed in Movie.tags.
 */
package app.model;

import java.io.Serializable;

public class Tag implements Serializable {

    public String id;

    public String name;

    public String slug;
}
