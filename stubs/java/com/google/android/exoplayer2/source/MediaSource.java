// Stand-in for ExoPlayer 2's MediaSource: the type every stand-in source shares.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
