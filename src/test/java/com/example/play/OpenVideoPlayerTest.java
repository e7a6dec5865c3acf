package com.example.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.SubtitlesVideoIeltsPracticeActivity;
import com.evretix.ieltspractice.TestSupport;
import com.evretix.ieltspractice.note.NoteEdit;
import com.evretix.ieltspractice.record.RecordingService;
import com.example.util.AppState;
import com.example.util.AppUtils;
import com.example.youtube.YoutuVideoIELTSPracticePlay;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenVideoPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The code picks the second caption track (the -vi file), and the name labels the
        // your-language tab, as the assertions below show.
        app.getSharedPreferences("codelang", 0).edit().putString("codelang", "vi").commit();
        app.getSharedPreferences("namelang", 0).edit().putString("namelang", "Vietnamese").commit();
        // The field is static and outlives the activity, so it is reset before each test.
        OpenVideoIELTSPracticePlayerActivity.youtubePlayer = null;
    }

    private OpenVideoIELTSPracticePlayerActivity open(String uri, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri), app, OpenVideoIELTSPracticePlayerActivity.class);
        if (title != null) intent.putExtra("title", title);
        return Robolectric.buildActivity(OpenVideoIELTSPracticePlayerActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs whatever falls due, so
     * playback progress and cue highlighting can move on.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null until the activity has attached a player to the view.
     */
    static SimpleExoPlayer player(Activity a) {
        return (SimpleExoPlayer) ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
    }

    /** The sources of the player once it is prepared: the video, then two subtitle tracks. */
    static MediaSource[] sources(Activity a) {
        // Waits until a player with a media source exists; the tests expect the prepared source to
        // be a MergingMediaSource of video, then captions.
        TestSupport.waitUntil(() -> player(a) != null && player(a).getMediaSource() != null);
        return ((MergingMediaSource) player(a).getMediaSource()).getSources();
    }

    /**
     * Handles only the two source kinds the activity builds: ExtractorMediaSource for the video
     * and SingleSampleMediaSource for caption files.
     */
    static String uri(MediaSource source) {
        return source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).getUri().toString()
                : ((SingleSampleMediaSource) source).getUri().toString();
    }

    /**
     * Caption files are stored in the IELTSPractice folder of external storage.
     */
    static File captions(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "IELTSPractice"), name);
    }

    /** Row i of the subtitle list, bound into a new row view. */
    static View row(Activity a, int i) {
        // Creating and binding a fresh holder reads a row's bound state whether or not that row is
        // currently laid out on screen.
        RecyclerView list = a.findViewById(R.id.recyclerViewSub);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, i);
        return holder.itemView;
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Null stands for a hidden text view, so tests can assert that a language is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : null;
    }

    static int highlighted(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerViewSub);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Returns the first row with the purple highlight, or -1 when no row has it.
            if (((ColorDrawable) row(a, i).findViewById(R.id.llItemSub).getBackground()).getColor() == 0xFF6834BC) return i;
        }
        return -1;
    }

    private static AlertDialog captionsDialog(Activity a) {
        // The CC button shows a DialogFragment tagged DialogFragmentSub, and idling lets it attach
        // before its dialog is read.
        a.findViewById(R.id.ivCC).performClick();
        TestSupport.idle();
        OpenVideoIELTSPracticePlayerActivity player = (OpenVideoIELTSPracticePlayerActivity) a;
        return (AlertDialog) ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("DialogFragmentSub")).getDialog();
    }

    @Test
    public void youtubeVideoPlaysWithBothCaptionTracksAndFollowsTheCueList() throws Exception {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        MediaSource[] s = sources(a);
        // The video must be the itag 18 stream with a hex signature; only the pattern is checked
        // because the test does not fix the signature.
        assertTrue(uri(s[0]), uri(s[0]).matches("http://data\\.videolessons\\.example/media/ytSpeak0001-18\\.mp4\\?itag=18&signature=[0-9a-f]+"));
        assertEquals(Uri.fromFile(captions("ytSpeak0001.srt")).toString(), uri(s[1]));
        // Track 1 is the English captions, tagged en; track 2 is the user-language captions,
        // tagged vi and saved with a -vi suffix.
        assertEquals("en", ((SingleSampleMediaSource) s[1]).getFormat().language);
        assertEquals(Uri.fromFile(captions("ytSpeak0001-vi.srt")).toString(), uri(s[2]));
        assertEquals("vi", ((SingleSampleMediaSource) s[2]).getFormat().language);
        // The translated file is written in SRT form: a timing line, then the cue text.
        assertTrue(new String(Files.readAllBytes(captions("ytSpeak0001-vi.srt").toPath()), StandardCharsets.UTF_8)
                .contains("00:00:00,500 --> 00:00:02,600\nXin chào, tôi tên là Anna."));

        RecyclerView list = a.findViewById(R.id.recyclerViewSub);
        // There are two cues. At first only English is shown, so the translation view of a row is
        // hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hello, my name is Anna.", text(row(a, 0), R.id.tvItem));
        assertEquals(null, text(row(a, 0), R.id.tvItem2));
        // After three seconds of playback the second cue is the highlighted one.
        idleFor(3000);
        assertEquals(1, highlighted(a));

        // The row icon seeks to its cue's start, 500 ms for the first cue, so the position read
        // right after lies between 500 and 600 ms and the highlight moves back to row 0.
        list.getChildAt(0).findViewById(R.id.im_click).performClick();
        long position = player(a).getCurrentPosition();
        assertTrue(position + "", position >= 500 && position < 600);
        idleFor(300);
        assertEquals(0, highlighted(a));

        TextView yours = a.findViewById(R.id.txtYourLang);
        assertEquals("Vietnamese Sub", yours.getText().toString());
        // The your-language tab shows only the translation, bilingual shows both, and English
        // hides the translation again.
        yours.performClick();
        assertEquals(null, text(row(a, 1), R.id.tvItem));
        assertEquals("Tôi đến từ một thị trấn nhỏ.", text(row(a, 1), R.id.tvItem2));
        a.findViewById(R.id.txtBilingual).performClick();
        assertEquals("I come from a small town.", text(row(a, 1), R.id.tvItem));
        assertEquals("Tôi đến từ một thị trấn nhỏ.", text(row(a, 1), R.id.tvItem2));
        a.findViewById(R.id.txtEng).performClick();
        assertEquals(null, text(row(a, 1), R.id.tvItem2));
    }

    @Test
    public void playlistsFilesAndUndescribedVideosFindTheirPlayer() {
        // A playlist address plays the stream of a video from that playlist.
        assertTrue(uri(sources(open("ytpl://PLielts0001", "Playlist"))[0]).contains("/media/ytWrite0001-18.mp4?"));
        // The detail screen opens local and server videos without a title.
        assertEquals("/sdcard/IELTSPractice/listening-test-1.mp4",
                uri(sources(open("file:///sdcard/IELTSPractice/listening-test-1.mp4", null))[0]));
        assertEquals("http://data.videolessons.example/media/writing-task1.mp4",
                uri(sources(open("file://http://data.videolessons.example/media/writing-task1.mp4", null))[0]));

        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0002", "Speaking Part 2");
        // This video plays in the embedded YouTube player, which sets the static field; the
        // ExoPlayer view is then hidden and the YouTube frame shown.
        TestSupport.waitUntil(() -> OpenVideoIELTSPracticePlayerActivity.youtubePlayer != null);
        assertEquals("ytSpeak0002", OpenVideoIELTSPracticePlayerActivity.youtubePlayer.getVideoId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flYouPlayer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void aStreamThatCannotBeResolvedIsHandedToTheYouTubeScreen() {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytRemoved01", "Band 9 answers");
        // No stream can be resolved for this id, so the activity finishes and starts the YouTube
        // screen with an intent that still carries the id.
        TestSupport.waitUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YoutuVideoIELTSPracticePlay.class.getName(), next.getComponent().getClassName());

        YoutuVideoIELTSPracticePlay youtube = Robolectric.buildActivity(YoutuVideoIELTSPracticePlay.class, next).setup().get();
        // The test initializes the fragment itself and captures the player, to check that it loads
        // the same id.
        final YouTubePlayer[] loaded = new YouTubePlayer[1];
        ((YouTubePlayerFragment) youtube.getFragmentManager().findFragmentById(R.id.youtubeFragment))
                .initialize("key", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider p, YouTubePlayer player, boolean restored) {
                        loaded[0] = player;
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider p, YouTubeInitializationResult r) {
                    }
                });
        TestSupport.waitUntil(() -> loaded[0] != null);
        assertEquals("ytRemoved01", loaded[0].getVideoId());
    }

    /** The stream fails while playing, as on a lost network. */
    @SuppressWarnings("unchecked")
    private static void failPlayback(Activity a) throws Exception {
        sources(a);
        // Reaches SimpleExoPlayer's private listeners list by reflection and sends each listener
        // an error wrapping an IOException. The list is copied first, so listeners that change it
        // during the loop do not break the iteration.
        Field listeners = SimpleExoPlayer.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Player.EventListener l : new ArrayList<>((List<Player.EventListener>) listeners.get(player(a)))) {
            l.onPlayerError(ExoPlaybackException.createForSource(new IOException("network lost")));
        }
    }

    @Test
    public void aPlaybackErrorRestartsThePlayerOnceThenClosesIt() throws Exception {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        failPlayback(a);
        // The first error relaunches the activity with the same address; in the relaunched
        // instance a second error starts nothing and finishes it.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals("ytv://ytSpeak0001", again.getDataString());
        OpenVideoIELTSPracticePlayerActivity b = Robolectric.buildActivity(OpenVideoIELTSPracticePlayerActivity.class, again).setup().get();
        failPlayback(b);
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }

    @Test
    public void okOnADeletedVideoRemovesItFromTheCatalogue() {
        // The current id tells the activity which catalogue entry to delete when the user
        // confirms.
        AppState.currentVideoId = "6";
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytRemoved01", "Deleted video");
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(a::isFinishing);
        // Reading the catalogue entry for id 6 again shows that the removed video id is no longer
        // in it.
        assertFalse(AppUtils.getJsonFromUrl("https://data.example/api/api.php?video_id=6").contains("ytRemoved01"));
    }

    @Test
    public void captionsDialogOrdersOrHidesTheTracksAndKeepsTheChoice() throws Exception {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        sources(a);
        AlertDialog dialog = captionsDialog(a);
        // Choice 0, English first, is checked by default. Choosing item 1 rebuilds the sources
        // with the two caption tracks swapped.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals("Vietnamese first", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        MediaSource[] s = sources(a);
        assertTrue(uri(s[1]).endsWith("ytSpeak0001-vi.srt"));
        assertTrue(uri(s[2]).endsWith("ytSpeak0001.srt"));

        dialog = captionsDialog(a);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Choice 2 hides captions by disabling renderer 2 in the track selector, which is read by
        // reflection from the private field.
        shadowOf(dialog).clickOnItem(2);
        Field selector = OpenVideoIELTSPracticePlayerActivity.class.getDeclaredField("trackSelector");
        selector.setAccessible(true);
        assertTrue(((DefaultTrackSelector) selector.get(a)).getRendererDisabled(2));
        OpenVideoIELTSPracticePlayerActivity again = open("ytv://ytSpeak0001", "Speaking Part 1");
        sources(again);
        // A new instance opens with choice 2 checked, so the choice is stored beyond a single
        // activity.
        assertEquals(2, captionsDialog(again).getListView().getCheckedItemPosition());
    }

    @Test
    public void aSpokenWordOpensTheDictionaryAndPlaybackComesBackWhereItWas() {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        sources(a);
        // Two seconds of playback give a position past one second, which must be restored later.
        idleFor(2000);
        SimpleExoPlayer first = player(a);
        // The speak button pauses playback and asks for speech recognition.
        a.findViewById(R.id.btn_speak).performClick();
        assertFalse(first.getPlayWhenReady());
        long at = first.getCurrentPosition();
        assertTrue(at > 1000);
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());

        // The recognized word is looked up, which shows a dictionary dialog.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("nurse")));
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, heard);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dictionary = ShadowDialog.getLatestDialog();
        dictionary.dismiss();
        TestSupport.idle();
        // Closing the dictionary leaves a new player instance, resumed at exactly the paused
        // position.
        assertNotSame(first, player(a));
        assertEquals(at, player(a).getCurrentPosition());

        // The translate button opens a dictionary dialog of its own, separate from the one just
        // closed.
        a.findViewById(R.id.btn_trans).performClick();
        TestSupport.idle();
        assertNotSame(dictionary, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordAsksForPermissionThenStartsAndStopsTheRecordingService() {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        sources(a);
        // The first click asks for permissions instead of recording straight away.
        a.findViewById(R.id.btn_record).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The callback is called directly with two grants to match the two permissions requested;
        // granting them starts RecordingService with the title and shows the timer strip.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        assertEquals("Speaking Part 1", started.getStringExtra("title"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_time_record).getVisibility());

        // The second click stops the service and hides the timer.
        a.findViewById(R.id.btn_record).performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.rl_time_record).getVisibility());
    }

    @Test
    public void playZoomNoteAndSettingsButtons() {
        OpenVideoIELTSPracticePlayerActivity a = open("ytv://ytSpeak0001", "Speaking Part 1");
        sources(a);
        idleFor(100);
        // The play button toggles playWhenReady: the first click pauses and the second resumes.
        a.findViewById(R.id.btn_play).performClick();
        assertFalse(player(a).getPlayWhenReady());
        a.findViewById(R.id.btn_play).performClick();
        assertTrue(player(a).getPlayWhenReady());

        // Zoom switches to landscape and hides the ad view, and a second tap restores portrait and
        // the ad.
        a.findViewById(R.id.btnZoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        a.findViewById(R.id.btnZoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());

        a.findViewById(R.id.btn_note).performClick();
        assertEquals(NoteEdit.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Settings opens the subtitles settings screen and also finishes the player.
        a.findViewById(R.id.btnSetting).performClick();
        assertEquals(SubtitlesVideoIeltsPracticeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
