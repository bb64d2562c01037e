/*
 * Maps HttpCache objects to the HTTP_CACHE table, which is keyed by a text KEY rather than a row
 * id. createTable builds the three columns in the order of Properties, and bindValues writes an
 * entity into an insert or update statement. readEntity reads one back from a cursor, starting at
 * a given column offset. The key is the entity's own string, so an insert never changes it.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HTTP_CACHE: an answer (result) kept under its request key with the time it came.
 */
public class HttpCacheDao extends AbstractDao<HttpCache, String> {

    public static final String TABLENAME = "HTTP_CACHE";

    public static class Properties {
        /**
         * Ordinals 0, 1 and 2 must match both the column order in createTable and the offsets +0,
         * +1 and +2 used in readEntity.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Createtime = new Property(1, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property Result = new Property(2, Byte.class, "result", false, "RESULT");
    }

    public HttpCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'HTTP_CACHE' (" +
                "'KEY' TEXT PRIMARY KEY NOT NULL ," +
                "'CREATETIME' INTEGER," +
                "'RESULT' INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HttpCache entity) {
        // A field that is null is simply not bound after clearBindings, so its column is written
        // as NULL.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // The date is stored as milliseconds since the epoch, and readEntity turns it back
            // into a Date with new Date(long).
            stmt.bindLong(2, createtime.getTime());
        }
        Byte result = entity.getResult();
        if (result != null) {
            stmt.bindLong(3, result);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected HttpCache readEntity(Cursor cursor, int offset) {
        HttpCache entity = new HttpCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HttpCache entity, int offset) {
        entity.setKey(readKey(cursor, offset));
        entity.setCreatetime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        // The value is read as a short and narrowed to byte; bindValues only ever writes byte
        // values (-128..127), so these come back unchanged.
        entity.setResult(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(HttpCache entity, long rowId) {
        return entity.getKey();
    }

    @Override
    protected String getKey(HttpCache entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
