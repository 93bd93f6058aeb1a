/*
 * Serializable show record with a broadcast, featured movie, first and last seasons, media and
 * timestamps; identity comes from the id.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class Show implements Serializable {

    public String id;

    public String slug;

    public String title;

    public String description;

    public Broadcast broadcast;

    public Movie featuredMovie;

    public Season firstSeason;

    public Season lastSeason;

    public Media media;

    public Date createdAt;

    public Date updatedAt;
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Matches only shows of the same class with equal non-null ids; a null id leaves equality
        // to identity alone.
        return o != null && getClass() == o.getClass() && id != null && id.equals(((Show) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
