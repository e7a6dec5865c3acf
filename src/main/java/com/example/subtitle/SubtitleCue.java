/*
 * One subtitle cue with a start time in milliseconds and its text lines. Cues order by start time,
 * so a list of them sorts chronologically.
 */
package com.example.subtitle;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SubtitleCue implements Comparable{
    private long startTime;
    private String startText;
    private String numberText;

    private List<String> texts = new ArrayList<>();


    /**
     * Gets the subtitle timestamp in milliseconds
     *
     * @param timestamp Ex: "00:00:10,900"
     */
    public static long parseTimestamp(String timestamp) {
        // Commas become colons so the four fields split evenly. "00:00:10,900" gives 10 times 1000
        // plus 900, which is 10900 ms.
        String[] timeParts = timestamp.replace(',', ':').split(":");
        return Integer.valueOf(timeParts[0]) * 60 * 1000 * 60 // Hours
                + Integer.valueOf(timeParts[1]) * 60 * 1000 // Minutes
                + Integer.valueOf(timeParts[2]) * 1000 // Seconds
                + Integer.valueOf(timeParts[3]); // Milliseconds
    }

    public int compareStartTime(@NonNull SubtitleCue subtitle) {
        // Negative when this cue starts earlier, zero at equal start times, positive otherwise.
        return (int) (this.startTime - subtitle.startTime);
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addText(String text) {
        texts.add(text);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setNumberText(String newText) {
        numberText = newText;

    }

    public void setStartText(String newText) {
        startText = newText;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts the argument, so comparing with anything other than a SubtitleCue throws
        // ClassCastException.
        return this.compareStartTime((SubtitleCue)o);
    }
}
