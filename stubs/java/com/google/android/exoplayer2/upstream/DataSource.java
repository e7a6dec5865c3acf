// Stand-in for ExoPlayer 2's DataSource: only the types the app names; nothing is read.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
