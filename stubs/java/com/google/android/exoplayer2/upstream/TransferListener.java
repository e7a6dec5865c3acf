// Stand-in for ExoPlayer 2's TransferListener: the type of a transfer observer; no transfer happens.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
