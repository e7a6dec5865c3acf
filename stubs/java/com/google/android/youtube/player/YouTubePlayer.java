// Stand-in for the YouTube Android Player API's YouTubePlayer: the calls the app makes, plus what a player holds.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    /** The id last loaded, or null before any. */
    String getVideoId();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
