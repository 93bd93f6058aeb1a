/*
 * Serializable episode record holding its season and episode numbers, title and description.
 */
package app.model;

import java.io.Serializable;

public class Episode implements Serializable {

    public int seasonNumber;

    public int episodeNumber;

    public String title;

    public String description;
}
