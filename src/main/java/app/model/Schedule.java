/*
 * Serializable schedule slot with a channel, time slot and date, linking season details, a movie,
 * a broadcast and media.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class Schedule implements Serializable {

    public String id;

    public String description;

    public String channel;

    public String timeSlot;

    public Season details;

    public Movie movie;

    public Broadcast broadcast;

    public Date date;

    public Media media;
}
