/*
 * Checks FavoriteStore on the application context: lookup by id, no second entry when the same id
 * is added twice, and removal through an item that carries only the id.
 */
package com.example.favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavoriteStoreTest {

    @Test
    public void favouritesAreFoundByIdAddedOnceAndRemoved() {
        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        store.addFavorite(new FavoriteItem("3", "Speaking", "youtube", "yt3", "Part one", "s.jpg", "04:10"));
        store.addFavorite(new FavoriteItem("5", "Writing", "local", "yt5", "Task two", "t.jpg", "09:00"));
        // This uses the same id as the first add, and the counts below show it creates no second
        // row.
        store.addFavorite(new FavoriteItem("3", "Speaking", "youtube", "yt3", "Part one", "s.jpg", "04:10"));

        List<FavoriteItem> found = store.getFavoritesById("3");
        assertEquals(1, found.size());
        assertEquals("Part one", found.get(0).getTitle());
        assertEquals("04:10", found.get(0).getDetail());
        assertEquals("yt3", found.get(0).getVideoId());
        assertEquals(2, store.getAllFavorites().size());

        // Only the id is given, so removal matches on the id alone.
        store.removeFavorite(new FavoriteItem("3"));
        assertEquals(0, store.getFavoritesById("3").size());
        assertEquals("5", store.getAllFavorites().get(0).getId());
    }
}
