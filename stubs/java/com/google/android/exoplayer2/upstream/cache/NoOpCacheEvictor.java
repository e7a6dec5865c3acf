// Stand-in for ExoPlayer 2's NoOpCacheEvictor: evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
