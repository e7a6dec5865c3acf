// Stand-in for ExoPlayer 2's TrackSelectionArray: only the type a listener method names.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
