// Stand-in for ExoPlayer's HlsMediaSource (not served): reads an HLS media playlist and its segments; nothing is decoded.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class HlsMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri, dataSourceFactory);
        }
    }

    private final Uri playlistUri;
    private final DataSource.Factory dataSourceFactory;

    HlsMediaSource(Uri playlistUri, DataSource.Factory dataSourceFactory) {
        this.playlistUri = playlistUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The duration is the sum of the segments' #EXTINF durations. */
    @Override
    public long load() throws IOException {
        String playlist = new String(read(playlistUri), StandardCharsets.UTF_8);
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                // Every non-tag line is fetched as a segment. A master playlist's variant links
                // are therefore read as raw bytes rather than parsed as playlists as in ExoPlayer,
                // so they add no duration.
                read(Uri.parse(URI.create(playlistUri.toString()).resolve(line).toString()));
            }
        }
        return Math.round(seconds * 1000);
    }

    private byte[] read(Uri uri) throws IOException {
        return Util.toByteArray(new DataSourceInputStream(dataSourceFactory.createDataSource(), new DataSpec(uri)));
    }
}
