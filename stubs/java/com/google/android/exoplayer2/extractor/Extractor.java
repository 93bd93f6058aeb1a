// Stand-in for ExoPlayer's Extractor (not served): reads one container format; the stand-in decodes nothing.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
