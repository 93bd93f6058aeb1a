/*
 * Serializable entry tying a dated title to an optional person, contributor, media, category,
 * movie, show and schedule.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class Entry implements Serializable {

    public String id;

    public String title;

    public Date date;

    public Person person;

    public Contributor contributor;

    public Media media;

    public Category category;

    public Movie movie;

    public Show show;

    public Schedule schedule;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Equality uses the person's id, not the entry's own id; without a person id, an entry
        // equals only itself.
        return o != null && getClass() == o.getClass()  && person != null && ((Entry) o).person != null && person.id != null && person.id.equals(((Entry) o).person.id);
    }

    @Override
    public int hashCode() {
        return person != null && person.id != null ?  person.id.hashCode() : 0;
    }
}
