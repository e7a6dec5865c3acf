/*
 * Robolectric tests of the video detail screen, VideoEnglishIeltsPracticePlay. Every test goes
 * through open, which starts the test server, grants external-storage write, puts the id into the
 * static AppState.currentVideoId and builds the activity, and then compares what the screen shows
 * or launches with the first JSON object that served returns for the same video_id. Launched
 * intents are read back from the application shadow through next. AppState.currentVideoId is
 * shared static state, so it must be set before the activity is built, and a click on a related
 * row overwrites it.
 */
package com.evretix.ieltspractice;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.example.favorite.FavoriteStore;
import com.example.play.OpenVideoIELTSPracticePlayerActivity;
import com.example.util.AppState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evretix.ieltspractice.MainScreenTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /**
     * The order matters: the id must be in AppState before setup() runs, because the screen reads
     * it while starting. The wait on a non-empty title keeps later assertions from running before
     * the views are filled, and the final idle runs queued main-thread work, such as binding the
     * related list.
     */
    private static VideoEnglishIeltsPracticePlay open(String id) {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppState.currentVideoId = id;
        VideoEnglishIeltsPracticePlay activity = Robolectric.buildActivity(VideoEnglishIeltsPracticePlay.class).setup().get();
        TextView title = activity.findViewById(R.id.text_title);
        TestSupport.waitUntil(() -> title.getText().length() > 0);
        TestSupport.idle();
        return activity;
    }

    /**
     * Takes the next activity intent recorded by the application shadow, or null when none was
     * started; the play test relies on that null for the video that cannot be played.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailShowsTheVideoAndARelatedVideoOpensItsOwnDetail() throws Exception {
        VideoEnglishIeltsPracticePlay activity = open("1");
        JSONObject video = served("video_id=1").getJSONObject(0);
        assertEquals(video.getString("video_title"), ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        JSONArray related = video.getJSONArray("related");
        RecyclerView row = activity.findViewById(R.id.recyclerViewVideoRelated);
        assertEquals(related.length(), row.getAdapter().getItemCount());

        // Clicking row 0 does two things: it switches the shared current id to that related video,
        // and it relaunches this same activity class, so the new screen reads the new id.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(related.getJSONObject(0).getString("id"), AppState.currentVideoId);
        Intent intent = next();
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), intent.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, so other flags may be set
        // alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void favouriteTogglesWithIconAndMessageAndShareSendsTheTitle() {
        VideoEnglishIeltsPracticePlay activity = open("2");
        MenuItem fav = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_fav);
        FavoriteStore store = new FavoriteStore(activity);
        // Video 2 starts out of the favourites, so the plain icon shows; each menu click flips the
        // stored state, the toast and the icon together.
        assertEquals(R.drawable.fav, shadowOf(fav.getIcon()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.menu_fav);
        assertEquals(activity.getString(R.string.add_favorite_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_hover, shadowOf(fav.getIcon()).getCreatedFromResId());
        // The expected title is a literal, so this line depends on the record the test server
        // gives for id 2.
        assertEquals("Listening: Numbers and dates", store.getFavoritesById("2").get(0).getTitle());

        shadowOf(activity).clickMenuItem(R.id.menu_fav);
        assertEquals(activity.getString(R.string.remove_favorite_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav, shadowOf(fav.getIcon()).getCreatedFromResId());
        assertEquals(0, store.getFavoritesById("2").size());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is built as the localized prefix, a colon and a space, the title, then a
        // newline and the store address.
        assertEquals(activity.getString(R.string.share_video_msg) + ": Listening: Numbers and dates\nat app : "
                + "https://play.google.com/store/apps/details?id=com.evretix.ieltspractice", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playOpensThePlayerForLocalServerUrlAndYoutubeOnly() throws Exception {
        // id -> the data the player gets: local and server_url as file:// + url, youtube as ytv://id.
        String[][] cases = {{"3", "file://"}, {"4", "file://"}, {"1", "ytv://"}, {"5", null}};
        // The server must already be running here, because served is called for each case before
        // open would start it.
        TestSupport.startServer();
        for (String[] c : cases) {
            JSONObject video = served("video_id=" + c[0]).getJSONObject(0);
            VideoEnglishIeltsPracticePlay activity = open(c[0]);
            activity.findViewById(R.id.img_play).performClick();
            Intent intent = next();
            // Id 5 has a type the screen does not play, so no activity starts; the video_type is
            // used only as the assertion message.
            if (c[1] == null) {
                assertNull(video.getString("video_type"), intent);
                continue;
            }
            assertEquals(OpenVideoIELTSPracticePlayerActivity.class.getName(), intent.getComponent().getClassName());
            String target = c[1].equals("ytv://") ? video.getString("video_id") : video.getString("video_url");
            assertEquals(c[1] + target, intent.getDataString());
            // Only the YouTube launch carries the title as an extra.
            if (c[1].equals("ytv://")) assertEquals(video.getString("video_title"), intent.getStringExtra("title"));
        }
    }
}
