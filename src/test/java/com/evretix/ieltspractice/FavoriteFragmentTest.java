/*
 * Checks the favourites screen opened from the main menu. Two favourites are stored through
 * FavoriteStore before the menu click. The filter field then narrows the list by title, ignoring
 * case, and an empty result shows the empty message. Clearing the filter brings back both rows,
 * and clicking one sets the current video id and opens the detail screen.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.favorite.FavoriteItem;
import com.example.favorite.FavoriteStore;
import com.example.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * Builds the row view for a position from the adapter and reads its title text.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void favouritesFilterCaseInsensitivelyAndARowOpensTheDetailScreen() {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteStore store = new FavoriteStore(activity);
        // Stored before the fragment is shown, so its list has them when it loads; the first
        // argument is the id that a click later puts into AppState.currentVideoId.
        store.addFavorite(new FavoriteItem("7", "Speaking", "youtube", "yt7", "Listening Part One", "", "10:00"));
        store.addFavorite(new FavoriteItem("9", "Writing", "youtube", "yt9", "Essay Task Two", "", "5:00"));

        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        TestSupport.idle();
        View root = activity.findViewById(R.id.fragment1);
        ListView list = root.findViewById(R.id.listFavorite);
        EditText filter = root.findViewById(R.id.editFilter);
        assertEquals(2, list.getAdapter().getCount());

        filter.setText("listening PART");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Listening Part One", title(list, 0));
        View row = list.getAdapter().getView(0, null, list);
        // A row shows the duration from the last FavoriteItem argument in parentheses, and the
        // category name from the second argument.
        assertEquals("(10:00)", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Speaking", ((TextView) row.findViewById(R.id.textcatname)).getText().toString());

        filter.setText("grammar");
        TestSupport.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textEmpty).getVisibility());

        filter.setText("");
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The order of the rows is not assumed: the essay's position is worked out from the first
        // row's title.
        int essay = title(list, 0).equals("Essay Task Two") ? 0 : 1;
        list.performItemClick(row, essay, adapter.getItemId(essay));
        assertEquals("9", AppState.currentVideoId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEnglishIeltsPracticePlay.class.getName(), next.getComponent().getClassName());
    }
}
