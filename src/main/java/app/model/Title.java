/*
 * Serializable title record with dates, director, producer, type, movie, media and season details,
 * compared by slug rather than id. Its enum maps "film" and "series" through Gson.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Title implements Serializable {

    public String id;

    public String slug;

    public String name;

    public Timeline dates;

    public Person director;

    public Person producer;

    public TitleType type;

    public Movie movie;

    public Media media;

    public Season details;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Uses instanceof, so a subclass instance can equal a Title; a null slug makes an instance
        // equal only itself.
        return o != null && o instanceof Title && slug != null && slug.equals(((Title) o).slug);
    }

    @Override
    public int hashCode() {
        return slug != null ? slug.hashCode() : 0;
    }

    public enum TitleType {

        @SerializedName("film")
        FILM("film"),
        @SerializedName("series")
        SERIES("series");

        public final String mType;

        TitleType(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }

    /**
     * Wraps the single date a Title carries in its dates field.
     */
    public static class Timeline implements Serializable {

        public Date date;
    }
}
