/*
 * Serializable pairing of a Video with the Offers attached to the same media.
 */
package app.model;

import java.io.Serializable;

public class Media implements Serializable {

    public Video video;

    public Offers offers;
}
