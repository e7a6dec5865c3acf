// Stand-in for ExoPlayer 2's HttpDataSource: only the types the app names; nothing is fetched.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
