/*
 * Robolectric tests of YouTubeSubtitles: captions fetched from the TestSupport server are written
 * as an SRT under external storage that a later download does not replace, and the time-format and
 * format-step helpers give the expected values.
 */
package com.example.play;

import android.os.Environment;

import com.evretix.ieltspractice.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YouTubeSubtitlesTest {

    @Test
    public void captionsBecomeAnSrtFileThatIsNeverOverwritten() throws Exception {
        TestSupport.startServer();
        String captions = "https://www.youtube.com/api/timedtext?v=ytSpeak0001&lang=en";
        YouTubeSubtitles.downloadSubtitle("ytSpeak0001", captions + "&tlang=en");
        // This second download asks for French; the assertions below expect the English file from
        // the first call to remain.
        YouTubeSubtitles.downloadSubtitle("ytSpeak0001", captions + "&tlang=fr");

        File file = new File(Environment.getExternalStorageDirectory(), "IELTSPractice/ytSpeak0001.srt");
        String srt = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each caption ends where the next starts; the last one has no end and gives no cue.
        assertTrue(srt.startsWith("1\n00:00:00,500 --> 00:00:02,600\nHello, my name is Anna.\n\n2\n00:00:02,600 --> "));
        assertTrue(srt.contains("I come from a small town."));
        assertFalse(srt.contains("nurse"));
        assertFalse(srt.contains("Bonjour"));
    }

    @Test
    public void durationsFormatsAndItags() {
        // 3725.5 s is 3600 s (one hour) + 120 s (two minutes) + 5 s, with .5 s written as 500 ms.
        assertEquals("01:02:05,500", YouTubeSubtitles.formatDuration("3725.5"));
        // The fraction .05 must become 050 ms, not 005 or 500.
        assertEquals("00:00:05,050", YouTubeSubtitles.formatDuration("5.05"));
        // Under a French default locale the decimal separator is a comma; the test expects the
        // same SRT time, and the finally block restores the locale so later tests are unaffected.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // writes "8,566"
        try {
            assertEquals("00:00:08,566", YouTubeSubtitles.formatDuration("8.566"));
        } finally {
            Locale.setDefault(before);
        }
        // previousFormat steps 22 down to 18 and returns 13 and 99 unchanged.
        assertEquals(18, YouTubeSubtitles.previousFormat(22));
        assertEquals(13, YouTubeSubtitles.previousFormat(13));
        assertEquals(99, YouTubeSubtitles.previousFormat(99));
        // Only the number before the slash counts for equality, so "22/1280x720" equals Itag(22)
        // but not Itag(18).
        assertEquals(new Itag(22), new Itag("22/1280x720"));
        assertFalse(new Itag(18).equals(new Itag("22/1280x720")));
    }
}
