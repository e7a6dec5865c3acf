// Stand-in for ExoPlayer 2's TrackGroupArray: only the type a listener method names.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
