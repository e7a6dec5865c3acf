// Stand-in for ExoPlayer 2's BandwidthMeter: the type of a bandwidth estimate's source.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
