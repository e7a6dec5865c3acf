package com.evretix.ieltspractice.dict.entities;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session over the vocabulary database. Loaded words are cached in its identity scope
 * until refresh().
 */
public class VocabularySession extends AbstractDaoSession {

    private final DaoConfig vocabularyDaoConfig;
    private final VocabularyDao vocabularyDao;

    public VocabularySession(Database db) {
        super(db);
        vocabularyDaoConfig = new DaoConfig(db, VocabularyDao.class);
        vocabularyDaoConfig.initIdentityScope(IdentityScopeType.Session);
        vocabularyDao = new VocabularyDao(vocabularyDaoConfig, this);
        registerDao(Vocabulary.class, vocabularyDao);
    }

    public VocabularyDao getVocabularyDao() {
        return vocabularyDao;
    }

    /**
     * Drops the cached entities, so the next queries read the table again.
     */
    public void refresh() {
        vocabularyDaoConfig.clearIdentityScope();
    }
}
