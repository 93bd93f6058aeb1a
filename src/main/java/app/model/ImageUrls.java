/*
 * Serializable holder of image links named original, large, medium and small.
 */
package app.model;

import java.io.Serializable;

public class ImageUrls implements Serializable {

    public String original;

    public String large;

    public String medium;

    public String small;
}
