// Stand-in for ExoPlayer's Mp4Extractor (not served): names the MP4 format; the stand-in decodes nothing.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
