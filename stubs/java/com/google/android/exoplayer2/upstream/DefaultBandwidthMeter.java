// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: measures nothing, as nothing is transferred.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
