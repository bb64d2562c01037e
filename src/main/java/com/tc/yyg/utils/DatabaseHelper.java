/*
 * Lazily opens one greenDAO session over the "news-db" SQLite database and hands out its DAOs.
 * init builds the helper, the writable database, the master and the session once, guarded by
 * helper being null. Each getter calls init when the session is missing, so callers need no set-up
 * order.
 */
package com.tc.yyg.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.DaoMaster;
import com.greendao.DaoSession;
import com.greendao.GreenDaoContactDao;
import com.greendao.GreenDaoNewsDao;
import com.greendao.HttpCacheDao;

public class DatabaseHelper {

    static DaoMaster.DevOpenHelper helper=null;
    static SQLiteDatabase db = null;
    static DaoMaster daoMaster = null;
    static DaoSession daoSession = null;

    public static void init(Context context){
        if(helper==null){
            // greenDAO's DevOpenHelper drops and recreates every table when the schema version
            // rises, so stored rows do not survive an upgrade.
            helper = new DaoMaster.DevOpenHelper(context, "news-db", null);
            // Opening writable may create or upgrade the database on the calling thread.
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
    }

    public static GreenDaoNewsDao getGreenDaoNewsDao(Context context){
        if(daoSession==null){
            init(context);
        }
        return daoSession.getGreenDaoNewsDao();
    }

    public static HttpCacheDao getHttpCacheDao(Context context){
        if(daoSession==null){
            init(context);
        }
        return daoSession.getHttpCacheDao();
    }

    public static GreenDaoContactDao getContactDao(Context context){
        if(daoSession==null){
            init(context);
        }
        return daoSession.getGreenDaoContactDao();
    }
}
