/*
 * Keeps favourite videos in the favorite table of favorite.db. The table is created on first open,
 * and no migration runs after that. Writes insert or delete by the id column. Reads go through
 * query(), which asks for the columns in COLUMNS order, builds FavoriteItems from them by position
 * and sorts by rowid.
 */
package com.example.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite videos in a local SQLite table, keyed by the API's video id.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String TABLE = "favorite";
    /**
     * Order must match FavoriteItem's seven-argument constructor, because query() passes cursor
     * index 0 as id through index 6 as duration.
     */
    private static final String[] COLUMNS = {"id", "category_name", "video_type", "video_id", "title", "image_url", "duration"};

    public FavoriteStore(Context context) {
        // Version 1. Raising it would call onUpgrade, which leaves the table unchanged.
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so there is at most one row per id. SQLite's implicit rowid
        // is what orders the reads.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, category_name TEXT, video_type TEXT,"
                + " video_id TEXT, title TEXT, image_url TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adding an id that is already stored replaces its row.
     */
    public void addFavorite(FavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("category_name", item.getCategoryName());
        values.put("video_type", item.getVideoType());
        values.put("video_id", item.getVideoId());
        values.put("title", item.getTitle());
        values.put("image_url", item.getImageUrl());
        values.put("duration", item.getDetail());
        // CONFLICT_REPLACE deletes the existing row with this id and inserts a new one, which gets
        // a fresh rowid. A re-added favourite therefore sorts after older ones.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(FavoriteItem item) {
        // Only the id is read, so the one-argument FavoriteItem is enough here. An id that is not
        // stored deletes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{item.getId()});
    }

    public List<FavoriteItem> getFavoritesById(String id) {
        // Because id is the primary key, the list holds zero or one item, and an empty list means
        // the id is not a favourite.
        return query("id = ?", new String[]{id});
    }

    /**
     * Oldest first, in the order they were added.
     */
    public List<FavoriteItem> getAllFavorites() {
        return query(null, null);
    }

    private List<FavoriteItem> query(String selection, String[] args) {
        List<FavoriteItem> items = new ArrayList<>();
        // A null selection and null args return every row. Sorting by rowid gives insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                items.add(new FavoriteItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            // In finally so the cursor is closed even when building an item throws.
            cursor.close();
        }
        return items;
    }
}
