// Stand-in for ExoPlayer 2's Cache: the type of a media cache; nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
