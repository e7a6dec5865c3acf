/*
 * Checks the main screen: the home's banners, latest videos, categories and per-category groups,
 * the offline message, the click counter in AppState.adClickCount, fragment navigation with
 * MainActivity.backStackDepth, the menu, and the dialog shown on back at the top. Expected data is
 * fetched from the test server with AppUtils.getJsonFromUrl, so counts and ids are compared with
 * the server's current answer. served and started are also used by the other test classes.
 * AppState and MainActivity keep static state between screens, so home() resets the click counter
 * first.
 */
package com.evretix.ieltspractice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.example.util.AppState;
import com.example.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Base of every query the tests fetch; an action name such as cat_list, all_videos, home or
     * home_banner is appended.
     */
    static final String API = "https://data.videolessons.example/api_videoieltspractice/api.php?";

    /** The ALL_IN_ONE_VIDEO array the server answers now (the player's tests may delete a video). */
    static JSONArray served(String query) throws Exception {
        // These actions wrap their list in ALL_IN_ONE_VIDEO; the home action nests it one level
        // deeper, so the tests read that one directly.
        return new JSONObject(AppUtils.getJsonFromUrl(API + query)).getJSONArray("ALL_IN_ONE_VIDEO");
    }

    static RecyclerView recycler(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** The main screen with every part of the home loaded. */
    static MainActivity home() {
        TestSupport.startServer();
        // Reset because AppState is static and the counter would otherwise carry over from earlier
        // work; the interstitial test counts from zero.
        AppState.adClickCount = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three must hold together: both home recyclers have adapters and the main view is
        // visible.
        TestSupport.waitUntil(() -> recycler(activity, R.id.recyclerViewAllVideo).getAdapter() != null
                && recycler(activity, R.id.recyclerCateAll).getAdapter() != null
                && activity.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        TestSupport.idle();
        return activity;
    }

    /** The class of the activity started most recently, or null. */
    static String started() {
        // Each call consumes the intent it returns, so it sees only activities started since the
        // previous call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Object shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    @Test
    public void homeShowsBannersLatestVideosCategoriesAndAGroupPerCategory() throws Exception {
        MainActivity activity = home();
        JSONArray categories = served("cat_list");
        JSONArray videos = served("all_videos");
        // The latest videos sit under ALL_IN_ONE_VIDEO then all_video, one level deeper than the
        // arrays served returns.
        JSONArray latest = new JSONObject(AppUtils.getJsonFromUrl(API + "home"))
                .getJSONObject("ALL_IN_ONE_VIDEO").getJSONArray("all_video");

        SliderLayout slider = activity.findViewById(R.id.slider);
        // The shown slide is compared with the first banner, so the slider starts at banner 0.
        assertEquals(served("home_banner").getJSONObject(0).getString("banner_name"), slider.getCurrentSlider().getDescription());
        assertEquals(latest.length(), recycler(activity, R.id.recyclerViewAllVideo).getAdapter().getItemCount());
        assertEquals(categories.length(), recycler(activity, R.id.recyclerViewCatogory).getAdapter().getItemCount());
        RecyclerView groups = recycler(activity, R.id.recyclerCateAll);
        assertEquals(categories.length(), groups.getAdapter().getItemCount());

        View group = groups.findViewHolderForAdapterPosition(0).itemView;
        JSONObject first = categories.getJSONObject(0);
        assertEquals(first.getString("category_name"), ((TextView) group.findViewById(R.id.text_title_group)).getText().toString());
        // Counts the first category's videos and keeps the id of the first, in server order; for
        // example, if videos 3, 5 and 8 have that cat_id, inCategory ends at 3 and firstId is
        // video 3's id.
        int inCategory = 0;
        String firstId = null;
        for (int i = 0; i < videos.length(); i++) {
            if (!videos.getJSONObject(i).getString("cat_id").equals(first.getString("cid"))) continue;
            // inCategory++ == 0 is true only for the first match, so firstId takes that video's id
            // and later matches only raise the count.
            if (inCategory++ == 0) firstId = videos.getJSONObject(i).getString("id");
        }
        RecyclerView row = group.findViewById(R.id.recyclerViewGroup);
        assertEquals(inCategory, row.getAdapter().getItemCount());

        // A video of a group opens its detail screen.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), started());
        assertEquals(firstId, AppState.currentVideoId);
    }

    @Test
    public void offlineHomeShowsTheNetworkMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // Offline, the network message appears as a toast and the latest-video adapter is never
        // set.
        assertEquals(activity.getString(R.string.network_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(null, recycler(activity, R.id.recyclerViewAllVideo).getAdapter());
    }

    @Test
    public void homeClicksOpenTheirScreensAndEveryThirdAsksForAnInterstitial() throws Exception {
        MainActivity activity = home();
        // The id at position 1 of the home list, the row clicked below.
        String latestId = new JSONObject(AppUtils.getJsonFromUrl(API + "home"))
                .getJSONObject("ALL_IN_ONE_VIDEO").getJSONArray("all_video").getJSONObject(1).getString("id");

        recycler(activity, R.id.recyclerViewAllVideo).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), started());
        assertEquals(latestId, AppState.currentVideoId);
        // Opening a video counts one click toward the interstitial.
        assertEquals(1, AppState.adClickCount);

        JSONObject category = served("cat_list").getJSONObject(1);
        recycler(activity, R.id.recyclerViewCatogory).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CategoryListIeltsPracticeActivity.class.getName(), started());
        // A category click puts its cid, compared as an int, and its name into AppState before the
        // list activity starts.
        assertEquals(category.getInt("cid"), AppState.categoryId);
        assertEquals(category.getString("category_name"), AppState.categoryName);
        assertEquals(2, AppState.adClickCount);

        // The third counted click asks for an interstitial (the stand-in has none) and starts over.
        activity.findViewById(R.id.btn_moreall).performClick();
        // This is the third counted click, so the counter goes back to 0 while the all-videos
        // fragment is pushed, making the back stack one deep.
        TestSupport.idle();
        assertTrue(shownFragment(activity) instanceof AllVideoIeltsPracticeFragment);
        assertEquals(1, MainActivity.backStackDepth);
        assertEquals(0, AppState.adClickCount);

        // Back pops the fragment, which brings depth back to 0 and the home into view.
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(0, MainActivity.backStackDepth);
        assertTrue(shownFragment(activity) instanceof HomeVideoIeltsPracticeFragment);

        activity.findViewById(R.id.btn_more_catogory).performClick();
        TestSupport.idle();
        assertTrue(shownFragment(activity) instanceof CategoryFragment);
        // Counting started over after the third click, so this click makes 1.
        assertEquals(1, AppState.adClickCount);
        activity.onBackPressed();
        TestSupport.idle();

        // A banner leads to all videos too (the home reloads when it comes back).
        TestSupport.waitUntil(() -> activity.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        ((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        // A banner click opens all videos like the more button does, pushing one fragment.
        TestSupport.idle();
        assertTrue(shownFragment(activity) instanceof AllVideoIeltsPracticeFragment);
        assertEquals(1, MainActivity.backStackDepth);
    }

    @Test
    public void menuOpensItsScreensAndBackAtTheTopAsksToRate() {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_dictionary);
        TestSupport.idle();
        // Screens opened from the menu are pushed fragments too and count in backStackDepth.
        assertTrue(shownFragment(activity) instanceof WordDicFragment);
        assertEquals(1, MainActivity.backStackDepth);
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(shownFragment(activity) instanceof HomeVideoIeltsPracticeFragment);
        assertEquals(0, MainActivity.backStackDepth);

        shadowOf(activity).clickMenuItem(R.id.menu_subtitle_setting);
        // Subtitle settings and the privacy policy open as separate activities, not fragments.
        assertEquals(SubtitlesVideoIeltsPracticeActivity.class.getName(), started());
        shadowOf(activity).clickMenuItem(R.id.menu_privacy_policy);
        assertEquals(Privacy_Activity.class.getName(), started());

        // Back at the top: Yes stores the choice and opens the store; Quit finishes.
        activity.onBackPressed();
        // Back with nothing pushed shows the rate dialog instead of leaving at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.evretix.ieltspractice", market.getDataString());
        // Yes stores the choice but does not close the screen.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // The negative button, Quit, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
