package com.example.play;

/**
 * A YouTube playlist, from a ytpl:// uri; its latest video is played.
 */
public class Playlist extends VideoSource {

    public Playlist(String playlistId) {
        super(playlistId);
    }

    public String getId() {
        return getVideoId();
    }
}
