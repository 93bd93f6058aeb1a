/*
 * Serializable category tree node with parent, subcategories, media and season details, compared
 * by id.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    public String id;

    public String name;

    public String slug;

    public Category parent;

    public ArrayList<Category> subcategories;

    public Media media;

    public Season details;

    public boolean featured;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Equal only when the classes match and both ids are equal and non-null; an instance with
        // a null id equals only itself.
        return o != null && getClass() == o.getClass() && id != null && id.equals(((Category) o).id);
    }

    @Override
    public int hashCode() {
        return id != null? id.hashCode() : 0;
    }
}
