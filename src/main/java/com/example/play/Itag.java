/*
 * Holds a format number. Equality compares only that number, which list lookups such as contains
 * and indexOf rely on.
 */
package com.example.play;

public class Itag {

    protected int itag;

    public Itag(int itag) {
        this.itag = itag;
    }

    public Itag(String line) {
        // Only the text before the first slash is parsed, so "22/1280x720" gives 22.
        String[] parts = line.split("/");
        itag = Integer.parseInt(parts[0]);
    }

    public int getItag() {
        return itag;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Itag)) {
            return false;
        }
        return ((Itag)obj).itag == itag;
    }
}
