// Stand-in for ExoPlayer 2's SimpleExoPlayer: a play clock, no decoding.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** Position when the clock last stopped or started. */
    private long basePositionMs;
    /** Uptime at which the clock last started. */
    private long clockStartMs;
    /** Counts prepare and release calls, so a ready report from an older one is dropped. */
    private int generation;

    SimpleExoPlayer() {
    }

    private boolean isClockRunning() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Freezes the clock's reading into basePositionMs, to be restarted from there. */
    private void holdClock() {
        basePositionMs = getCurrentPosition();
        clockStartMs = SystemClock.uptimeMillis();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        holdClock();
        this.mediaSource = mediaSource;
        if (resetPosition) {
            basePositionMs = 0;
        }
        playbackState = STATE_BUFFERING;
        final int preparing = ++generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparing != generation) {
                    return;
                }
                clockStartMs = SystemClock.uptimeMillis();
                playbackState = STATE_READY;
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onLoadingChanged(false);
                    listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                }
            }
        });
    }

    /** The source given to the last prepare call, or null before any. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        holdClock();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        clockStartMs = SystemClock.uptimeMillis();
    }

    /** The whole source plays as one window, so only the position counts. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    @Override
    public long getCurrentPosition() {
        if (!isClockRunning()) {
            return basePositionMs;
        }
        return basePositionMs + SystemClock.uptimeMillis() - clockStartMs;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return null;
    }

    @Override
    public void release() {
        holdClock();
        generation++;
        playbackState = STATE_IDLE;
        listeners.clear();
    }
}
