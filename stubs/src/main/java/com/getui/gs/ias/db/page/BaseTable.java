// Stand-in for the Getui GS/IAS SDK table base (missing from the in-tree part): one SQLite file holding the
// tables, each created on open from its getCreateSql(); column values are stored as given.
package com.getui.gs.ias.db.page;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gs.ias.core.Config;

abstract class BaseTable {
    final SQLiteOpenHelper dbHelper = new SQLiteOpenHelper(Config.context, "gs_ias.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            db.execSQL(getCreateSql());
        }
    };

    abstract String getCreateSql();

    abstract String getTableName();

    byte[] decrypt(byte[] data) {
        return data;
    }

    String decryptToString(byte[] data) {
        return new String(data);
    }
}
