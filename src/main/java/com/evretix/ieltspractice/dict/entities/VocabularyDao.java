/*
 * Maps Vocabulary entities to rows of the eight-column VOCABULARY table for greenDAO. createTable
 * builds the schema, bindValues copies an entity's fields into an insert or update statement, and
 * readEntity fills an entity from a cursor row. One column order runs through the Properties
 * ordinals, the values() array and the readEntity offsets, so a column added or moved must change
 * in all three. SQLite assigns the id, and updateKeyAfterInsert copies it back into the entity.
 */
package com.evretix.ieltspractice.dict.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the VOCABULARY table, in the form greenDAO's generator gives, written by hand.
 */
public class VocabularyDao extends AbstractDao<Vocabulary, Long> {

    /**
     * Must stay equal to the table name that createTable quotes.
     */
    public static final String TABLENAME = "VOCABULARY";

    /**
     * Columns of the table, in the order the statements bind them.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property TranslationsJson = new Property(2, String.class, "translationsJson", false, "TRANSLATIONS_JSON");
        public final static Property ExamplesJson = new Property(3, String.class, "examplesJson", false, "EXAMPLES_JSON");
        public final static Property Phonetic = new Property(4, String.class, "phonetic", false, "PHONETIC");
        public final static Property WordType = new Property(5, String.class, "wordType", false, "WORD_TYPE");
        public final static Property Inflection = new Property(6, String.class, "inflection", false, "INFLECTION");
        public final static Property Definition = new Property(7, String.class, "definition", false, "DEFINITION");
    }

    public VocabularyDao(DaoConfig config, VocabularySession session) {
        super(config, session);
    }

    /**
     * With ifNotExists true the statement adds IF NOT EXISTS, so running it on a database that
     * already has the table does not throw. AUTOINCREMENT keeps SQLite from reusing the ids of
     * deleted rows.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOCABULARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WORD\" TEXT," +
                "\"TRANSLATIONS_JSON\" TEXT," +
                "\"EXAMPLES_JSON\" TEXT," +
                "\"PHONETIC\" TEXT," +
                "\"WORD_TYPE\" TEXT," +
                "\"INFLECTION\" TEXT," +
                "\"DEFINITION\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vocabulary entity) {
        // Null fields are skipped below rather than bound. Clearing first leaves their parameters
        // NULL, where a reused statement would otherwise still hold the previous entity's value.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            // Only the id is a Long, and every other slot is a String. SQLite parameters count
            // from 1, so array index 1 (word) binds to parameter 2.
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vocabulary entity) {
        // Wraps the raw Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Array order must match the Properties ordinals, id at 0 through definition at 7.
     */
    private static Object[] values(Vocabulary entity) {
        return new Object[]{entity.getId(), entity.getWord(), entity.getTranslationsJson(), entity.getExamplesJson(),
                entity.getPhonetic(), entity.getWordType(), entity.getInflection(), entity.getDefinition()};
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first, so a NULL id comes back as null instead of depending on what
        // getLong gives for it.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Vocabulary readEntity(Cursor cursor, int offset) {
        Vocabulary entity = new Vocabulary();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Vocabulary entity, int offset) {
        // offset is where the id column sits in the cursor. With offset 0, word is read from 1 and
        // definition from 7.
        entity.setId(readKey(cursor, offset));
        entity.setWord(text(cursor, offset + 1));
        entity.setTranslationsJson(text(cursor, offset + 2));
        entity.setExamplesJson(text(cursor, offset + 3));
        entity.setPhonetic(text(cursor, offset + 4));
        entity.setWordType(text(cursor, offset + 5));
        entity.setInflection(text(cursor, offset + 6));
        entity.setDefinition(text(cursor, offset + 7));
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(Vocabulary entity, long rowId) {
        // rowId is the value SQLite assigned, which is the _id because that column is INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Vocabulary entity) {
        // Accepts a null entity and returns null for it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Vocabulary entity) {
        // Unlike getKey, this reads from the entity without a null check, so callers pass a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities.
        return true;
    }
}
