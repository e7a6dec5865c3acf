package com.example.play;

/**
 * What the player was asked to play: the part of the intent's uri after its scheme, a YouTube
 * video id, a playlist id or a file path.
 */
public abstract class VideoSource {

    private final String videoId;

    protected VideoSource(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
