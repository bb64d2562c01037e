/*
 * DAO of the key-only GREEN_DAO_CONTACT table. Reading, binding and key handling come from
 * IdEntityDao, and newEntity supplies the GreenDaoContact object that each row is read into.
 */
package com.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GREEN_DAO_CONTACT.
 */
public class GreenDaoContactDao extends IdEntityDao<GreenDaoContact> {

    public static final String TABLENAME = "GREEN_DAO_CONTACT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GreenDaoContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected GreenDaoContact newEntity() {
        return new GreenDaoContact();
    }
}
