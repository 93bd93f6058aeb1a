/*
 * Serializable recommendation that may point to a movie, show or category, with a title, image and
 * link.
 */
package app.model;

import java.io.Serializable;

public class Recommendation implements Serializable {

    public Movie movie;

    public Show show;

    public Category category;

    public String title;

    public String imageUrl;

    public String url;
}
