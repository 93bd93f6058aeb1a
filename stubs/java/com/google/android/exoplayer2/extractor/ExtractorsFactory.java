// Stand-in for ExoPlayer's ExtractorsFactory (not served): the extractors a progressive file may be read with.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {

    Extractor[] createExtractors();
}
