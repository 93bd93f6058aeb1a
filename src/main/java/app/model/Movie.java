/*
 * Serializable movie record combining metadata, media, season details, stream, cast, tags,
 * subtitle and playback data; identity comes from the id alone.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Movie implements Serializable {

    public String id;

    public String slug;

    public String title;

    public String imdbId;

    public String originalTitle;

    public String synopsis;

    public Date releasedAt;

    public Media media;

    public Season details;

    public StreamInfo streamInfo;

    public ArrayList<CastMember> cast;

    public ArrayList<Tag> tags;

    public Subtitle subtitle;

    public Playback playback;
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Equal only for the same class and the same non-null id, so a movie with a null id equals
        // only itself.
        return o != null && getClass() == o.getClass() && id != null && id.equals(((Movie) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
