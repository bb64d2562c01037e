/*
 * Shared DAO logic for tables whose only column is _id. The static createTable and dropTable take
 * the table name, and DaoMaster calls them for every key-only table. The bind and read methods map
 * that one column, and subclasses only supply a fresh entity through newEntity.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of an entity that holds nothing but its key, the column _id.
 */
public abstract class IdEntityDao<T extends IdEntity> extends AbstractDao<T, Long> {

    public IdEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    protected abstract T newEntity();

    public static void createTable(SQLiteDatabase db, boolean ifNotExists, String tablename) {
        // With ifNotExists true and GREEN_DAO_NEWS, this runs CREATE TABLE IF NOT EXISTS
        // 'GREEN_DAO_NEWS' ('_id' INTEGER PRIMARY KEY);
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + tablename + "' ('_id' INTEGER PRIMARY KEY);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists, String tablename) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tablename + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite gives the INTEGER PRIMARY KEY column a
        // new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // _id is the SQLite row id, so the id assigned on insert is copied back into the entity
        // and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
