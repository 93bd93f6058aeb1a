// Stand-in for ExoPlayer's ProgressiveMediaSource (not served): one media file read whole; nothing is decoded.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class ProgressiveMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;
        private final ExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory, extractorsFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    /** The formats the file would be decoded with; the stand-in decodes nothing. */
    private final ExtractorsFactory extractorsFactory;

    ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public long load() throws IOException {
        // Downloads the whole file up front and returns -1, so the stub player never reaches
        // ended. ExoPlayer instead streams the file and demuxes it with the extractors.
        Util.toByteArray(new DataSourceInputStream(dataSourceFactory.createDataSource(), new DataSpec(uri)));
        return -1;
    }
}
