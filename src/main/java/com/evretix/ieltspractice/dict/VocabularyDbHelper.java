/*
 * Opens the vocabulary.db SQLite file at schema version 1 and, when the file is new, creates the
 * greenDAO table for Vocabulary. getSession wraps the writable database in a new VocabularySession
 * on each call.
 */
package com.evretix.ieltspractice.dict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evretix.ieltspractice.dict.entities.VocabularyDao;
import com.evretix.ieltspractice.dict.entities.VocabularySession;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the saved-words database and hands out greenDAO sessions over it.
 */
public class VocabularyDbHelper extends SQLiteOpenHelper {

    public VocabularyDbHelper(Context context) {
        super(context, "vocabulary.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // false asks for a plain create statement, which runs only when the database file is first
        // made.
        VocabularyDao.createTable(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public VocabularySession getSession() {
        return new VocabularySession(new StandardDatabase(getWritableDatabase()));
    }
}
