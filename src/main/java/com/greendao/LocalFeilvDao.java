/*
 * DAO of the key-only LOCAL_FEILV table. The mapping comes from IdEntityDao, and newEntity
 * provides the LocalFeilv object that each row is read into.
 */
package com.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LOCAL_FEILV.
 */
public class LocalFeilvDao extends IdEntityDao<LocalFeilv> {

    public static final String TABLENAME = "LOCAL_FEILV";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public LocalFeilvDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected LocalFeilv newEntity() {
        return new LocalFeilv();
    }
}
