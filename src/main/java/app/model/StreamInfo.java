/*
 * Serializable wrapper around the single Stream a movie exposes.
 */
package app.model;

import java.io.Serializable;

public class StreamInfo implements Serializable {

    public Stream stream;
}
