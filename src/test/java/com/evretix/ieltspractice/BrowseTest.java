/*
 * Checks the two browse screens reached from the home's more buttons: the all-videos list with its
 * title filter, and the category grid that leads to a per-category list. Expected contents are not
 * written into the tests; they are read from the test server through MainScreenTest.served, so
 * each count and title is compared with what the server answers at that moment. Each click is
 * checked through AppState.currentVideoId or AppState.categoryId and the class of the activity
 * started.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.AppState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.evretix.ieltspractice.MainScreenTest.served;
import static com.evretix.ieltspractice.MainScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Starts the test server, opens the main screen, presses the given more button and runs the
     * main looper once; the list may still be loading afterwards, so callers wait for its adapter.
     */
    private static MainActivity mainOn(int moreButton) {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(moreButton).performClick();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void allVideosFilterTitlesCaseInsensitivelyAndARowOpensItsDetail() throws Exception {
        MainActivity activity = mainOn(R.id.btn_moreall);
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is set only once the download finishes, so the test polls for it before
        // counting rows.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        JSONArray videos = served("all_videos");
        assertEquals(videos.length(), list.getAdapter().getCount());

        // Builds the expected filter result by lower-casing both sides, so any title containing
        // "writing task" in any mix of case matches the query "wRITING tASK".
        List<String> matching = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getString("video_title").toLowerCase().contains("writing task")) matching.add(video.getString("id"));
        }
        ((EditText) activity.findViewById(R.id.edit_search)).setText("wRITING tASK");
        // Setting the text alone refilters: the count drops to the matching videos without another
        // looper run.
        assertEquals(matching.size(), list.getAdapter().getCount());

        // Clicks the second filtered row, and the video opened must be matching.get(1), so
        // positions index the filtered list, not the full one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(matching.get(1), AppState.currentVideoId);
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), started());
    }

    @Test
    public void aCategoryListsItsVideosAndAVideoOpensItsDetail() throws Exception {
        MainActivity activity = mainOn(R.id.btn_more_catogory);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        // Waits for position 2 to be laid out as well as for the adapter, because that holder is
        // clicked below.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null);
        JSONArray categories = served("cat_list");
        assertEquals(categories.length(), grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The started intent is kept, because it is used to build the category list activity
        // below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CategoryListIeltsPracticeActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject category = categories.getJSONObject(2);
        // The category's numeric cid from the server must be in AppState.categoryId before the
        // list activity is built.
        assertEquals(category.getInt("cid"), AppState.categoryId);

        CategoryListIeltsPracticeActivity list = Robolectric.buildActivity(CategoryListIeltsPracticeActivity.class, intent).setup().get();
        assertEquals(category.getString("category_name"), ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView videosView = list.findViewById(R.id.recyclerViewCategoryList);
        TestSupport.waitUntil(() -> videosView.getAdapter() != null && videosView.findViewHolderForAdapterPosition(0) != null);
        // The expected videos are those in all_videos whose cat_id string equals the category's
        // cid, kept in server order.
        List<JSONObject> inCategory = new ArrayList<>();
        JSONArray videos = served("all_videos");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("cat_id").equals(category.getString("cid"))) inCategory.add(videos.getJSONObject(i));
        }
        assertEquals(inCategory.size(), videosView.getAdapter().getItemCount());
        // The last expected video must be the last row, so the list keeps the server's order.
        RecyclerView.ViewHolder last = videosView.findViewHolderForAdapterPosition(inCategory.size() - 1);
        assertEquals(inCategory.get(inCategory.size() - 1).getString("video_title"),
                ((TextView) last.itemView.findViewById(R.id.text)).getText().toString());

        // A row in the category list sets the current video id and starts the detail screen, as
        // the home rows do.
        last.itemView.performClick();
        assertEquals(inCategory.get(inCategory.size() - 1).getString("id"), AppState.currentVideoId);
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), started());
    }
}
