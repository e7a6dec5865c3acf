// Stand-in for ExoPlayer 2's MergingMediaSource: its sources in the order given, played as one.
package com.google.android.exoplayer2.source;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    public MediaSource[] getSources() {
        return sources.clone();
    }
}
