/*
 * Serializable playback data for a movie, pairing its Timestamps with its PlaybackFlags.
 */
package app.model;

import java.io.Serializable;

public class Playback implements Serializable {

    public Timestamps timestamps;

    public PlaybackFlags flags;
}
