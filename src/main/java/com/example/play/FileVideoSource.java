package com.example.play;

/**
 * A video played without YouTube, from a file:// uri: its id is parsed directly as the stream uri.
 */
public class FileVideoSource extends VideoSource {

    public FileVideoSource(String path) {
        super(path);
    }
}
