// Stand-in for ExoPlayer 2's Timeline: only the types the player screen names.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final class Window {
    }
}
