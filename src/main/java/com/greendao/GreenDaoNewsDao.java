/*
 * DAO of the key-only GREEN_DAO_NEWS table. IdEntityDao does all the mapping, and newEntity gives
 * it a GreenDaoNews object to fill from each row.
 */
package com.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GREEN_DAO_NEWS.
 */
public class GreenDaoNewsDao extends IdEntityDao<GreenDaoNews> {

    public static final String TABLENAME = "GREEN_DAO_NEWS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GreenDaoNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected GreenDaoNews newEntity() {
        return new GreenDaoNews();
    }
}
