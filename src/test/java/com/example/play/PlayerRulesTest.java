/*
 * Robolectric tests of the player screen and its helpers: an SRT already on the device is parsed
 * into cues, a playback position picks the highlighted cue, a missing stream format falls back to
 * lower ones only when allowed, and a stream entry becomes a URL with its signature. Before each
 * test, setUp starts the TestSupport server and stores "vi" under "codelang". The captions,
 * sources and highlighted helpers come from OpenVideoPlayerTest.
 */
package com.example.play;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evretix.ieltspractice.TestSupport;
import com.example.subtitle.SubtitleCue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.example.play.OpenVideoPlayerTest.captions;
import static com.example.play.OpenVideoPlayerTest.highlighted;
import static com.example.play.OpenVideoPlayerTest.sources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // commit() writes the preference synchronously, so the value is saved before any test
        // builds the activity.
        app.getSharedPreferences("codelang", 0).edit().putString("codelang", "vi").commit();
    }

    @Test
    public void srtCuesAreReadAndTheCueAtAPositionIsHighlighted() throws Exception {
        // An SRT already on the device is kept, so the player lists these cues.
        File srt = captions("ytSpeak0001.srt");
        srt.getParentFile().mkdirs();
        // The text opens with blank lines, pads "there" with spaces and has no newline after
        // "Last", so the assertions check that blanks are skipped, lines are trimmed and a final
        // cue with no blank line after it is still read.
        Files.write(srt.toPath(), ("\n\n1\n00:00:01,000 --> 00:00:02,000\nHi\n  there  \n\n\n"
                + "2\n01:01:02,500 --> 01:01:03,000\nLast").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ytv://ytSpeak0001"), app, OpenVideoIELTSPracticePlayerActivity.class);
        OpenVideoIELTSPracticePlayerActivity a = Robolectric.buildActivity(OpenVideoIELTSPracticePlayerActivity.class, intent).setup().get();
        sources(a);

        List<SubtitleCue> cues = a.subtitles;
        assertEquals(2, cues.size());
        assertEquals(1000, cues.get(0).getStartTime());
        assertEquals(Arrays.asList("Hi", "there"), cues.get(0).getTexts());
        // 01:01:02,500 is 3600000 + 60000 + 2000 + 500 = 3662500 ms.
        assertEquals(3662500, cues.get(1).getStartTime());
        assertEquals(Arrays.asList("Last"), cues.get(1).getTexts());
        assertTrue(a.readSubtitleFile("absent.srt").isEmpty());

        // At 999 ms, before the first start, nothing is highlighted (-1); at 1000 the first cue
        // is. The first cue stays highlighted past its 2000 ms end and exactly at the second cue's
        // start; only at 3662501 does the second cue take over.
        a.highlightSubtitleAt(999);
        assertEquals(-1, highlighted(a));
        a.highlightSubtitleAt(1000);
        assertEquals(0, highlighted(a));
        a.highlightSubtitleAt(3662500);
        assertEquals(0, highlighted(a));
        a.highlightSubtitleAt(3662501);
        assertEquals(1, highlighted(a));
    }

    @Test
    public void aMissingFormatFallsBackToLowerOnesOnlyWhenAllowed() {
        assertTrue(YouTubeSubtitles.resolveStreamUrl(app, "18", true, "ytListen001")[0].contains("/ytListen001-17.mp4?"));
        assertNull(YouTubeSubtitles.resolveStreamUrl(app, "18", false, "ytListen001")[0]);
        // Only itag 37, above the requested one: the fallback bottoms out at 13.
        assertNull(YouTubeSubtitles.resolveStreamUrl(app, "18", true, "ytRemoved01")[0]);
        assertEquals("errorlink", YouTubeSubtitles.resolveStreamUrl(app, "18", true, "ytSpeak0002")[0]);
    }

    @Test
    public void aStreamEntryGivesItsDecodedUrlWithItsSignature() {
        // The url value is decoded once, so its own %252C ends as %2C and stays escaped in the
        // result; sig is appended as &signature=.
        assertEquals("http://h.example/v.mp4?id=a%2Cb&x=1&signature=AB.CD",
                new VideoStream("itag=18&url=http%3A%2F%2Fh.example%2Fv.mp4%3Fid%3Da%252Cb%26x%3D1&type=video%2Fmp4&sig=AB.CD").getUrl());
        // With no sig parameter the expected URL ends in "&signature=null", even though the URL
        // has no "?".
        assertEquals("http://h.example/v.mp4&signature=null", new VideoStream("url=http%3A%2F%2Fh.example%2Fv.mp4&itag=22").getUrl());
    }
}
