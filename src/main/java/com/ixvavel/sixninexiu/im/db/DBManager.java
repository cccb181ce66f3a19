/*
 * Opens the SQLite file that holds the local FRIEND table and wraps it in one greenDAO DaoSession.
 * init builds the helper and opens the database at once, getDaoSession hands out the session, and
 * uninit drops the session and closes the helper. After uninit, isInitialized is false and
 * getDaoSession returns null.
 */
package com.ixvavel.sixninexiu.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the IM database (friend table) and its greenDAO session.
 */
public class DBManager {

    private static final String DB_NAME = "im_friend.db";
    /**
     * Raising this runs onUpgrade on the next open, which drops FRIEND and rebuilds it empty, so
     * every stored friend is lost.
     */
    private static final int DB_VERSION = 1;

    private final SQLiteOpenHelper helper;
    private DaoSession daoSession;

    private DBManager(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                FriendDao.createTable(new StandardDatabase(db), true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                FriendDao.dropTable(new StandardDatabase(db), true);
                onCreate(db);
            }
        };
        // getWritableDatabase opens or creates the file here and runs onCreate on first use, so
        // the constructor itself does disk work.
        daoSession = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    public static DBManager init(Context context) {
        // Each call opens a new helper; nothing here caches the instance.
        return new DBManager(context);
    }

    public boolean isInitialized() {
        return daoSession != null;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void uninit() {
        daoSession = null;
        helper.close();
    }
}
