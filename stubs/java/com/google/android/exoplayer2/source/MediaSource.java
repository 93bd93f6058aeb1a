// Stand-in for ExoPlayer's MediaSource (not served): the media a player is prepared with.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Reads the media through its data source (blocking; the player calls it off its own thread)
     * and returns its duration in ms, or -1 when only decoding would tell it.
     */
    long load() throws IOException;
}
