/*
 * Serializable video clip record tied to a movie and media, compared by id, with its type read
 * from JSON through Gson names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Clip implements Serializable {

    public String id;

    public Date publishedAt;

    public String thumbnail;

    public Movie movie;

    public Media media;

    public ClipType type;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // A null id makes a clip equal only to itself, which stays consistent with its zero hash.
        return o != null && getClass() == o.getClass() && id != null && id.equals(((Clip) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public enum ClipType {

        @SerializedName("video")
        VIDEO
    }
}
