package com.example.play;

/**
 * A single YouTube video, from a ytv:// uri.
 */
public class YoutubeVideoSource extends VideoSource {

    public YoutubeVideoSource(String videoId) {
        super(videoId);
    }
}
