/*
 * Builds one database session that owns four greenDAO DAOs and their per-session configs. The
 * constructor clones each shared DaoConfig from the supplied map, gives the clone its own identity
 * scope of the requested type, and wraps it in a DAO bound to this session. It then registers each
 * DAO under its entity class so the base session can route entity operations to it. clear()
 * empties all four identity scopes without touching the database.
 */
package com.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the shared configs; their identity scopes are the caches that
     * clear() empties.
     */
    private final DaoConfig greenDaoNewsDaoConfig;
    private final DaoConfig httpCacheDaoConfig;
    private final DaoConfig localFeilvDaoConfig;
    private final DaoConfig greenDaoContactDaoConfig;

    private final GreenDaoNewsDao greenDaoNewsDao;
    private final HttpCacheDao httpCacheDao;
    private final LocalFeilvDao localFeilvDao;
    private final GreenDaoContactDao greenDaoContactDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the four DAO classes; a missing one makes get
        // return null and clone throw NullPointerException. Cloning keeps this session's identity
        // scope apart from other sessions built from the same map.
        greenDaoNewsDaoConfig = daoConfigMap.get(GreenDaoNewsDao.class).clone();
        greenDaoNewsDaoConfig.initIdentityScope(type);

        httpCacheDaoConfig = daoConfigMap.get(HttpCacheDao.class).clone();
        httpCacheDaoConfig.initIdentityScope(type);

        localFeilvDaoConfig = daoConfigMap.get(LocalFeilvDao.class).clone();
        localFeilvDaoConfig.initIdentityScope(type);

        greenDaoContactDaoConfig = daoConfigMap.get(GreenDaoContactDao.class).clone();
        greenDaoContactDaoConfig.initIdentityScope(type);

        greenDaoNewsDao = new GreenDaoNewsDao(greenDaoNewsDaoConfig, this);
        httpCacheDao = new HttpCacheDao(httpCacheDaoConfig, this);
        localFeilvDao = new LocalFeilvDao(localFeilvDaoConfig, this);
        greenDaoContactDao = new GreenDaoContactDao(greenDaoContactDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic insert,
        // update and load calls find the right DAO for an entity.
        registerDao(GreenDaoNews.class, greenDaoNewsDao);
        registerDao(HttpCache.class, httpCacheDao);
        registerDao(LocalFeilv.class, localFeilvDao);
        registerDao(GreenDaoContact.class, greenDaoContactDao);
    }
    
    public void clear() {
        greenDaoNewsDaoConfig.getIdentityScope().clear();
        httpCacheDaoConfig.getIdentityScope().clear();
        localFeilvDaoConfig.getIdentityScope().clear();
        greenDaoContactDaoConfig.getIdentityScope().clear();
    }

    public GreenDaoNewsDao getGreenDaoNewsDao() {
        return greenDaoNewsDao;
    }

    public HttpCacheDao getHttpCacheDao() {
        return httpCacheDao;
    }

    public LocalFeilvDao getLocalFeilvDao() {
        return localFeilvDao;
    }

    public GreenDaoContactDao getGreenDaoContactDao() {
        return greenDaoContactDao;
    }

}
