/*
 * Serializable pair of playback switches for ads and autoplay.
 */
package app.model;

import java.io.Serializable;

public class PlaybackFlags implements Serializable {

    public boolean ads;

    public boolean autoplay;
}
