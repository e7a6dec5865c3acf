// Stand-in for ExoPlayer 2's PlaybackParameters: only the type a listener method names.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
