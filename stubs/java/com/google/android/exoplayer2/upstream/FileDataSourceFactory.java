// Stand-in for ExoPlayer 2's FileDataSourceFactory: the type of a local-file reader's factory.
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {
}
