/*
 * Creates the userinfo and gift tables in zalvotia.db, with mostly text columns and a few integer
 * ones. An upgrade drops both tables and recreates them, so every stored row is lost on a version
 * change.
 */
package com.ixvavel.sixninexiu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户登录信息表 userinfo 与礼物表 gift
 */
public class ZalvoTiaDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zalvotia.db";
	/**
	 * onCreate runs only for a new database, so a schema change here reaches installed copies only
	 * when this number is raised.
	 */
	private static final int DATABASE_VERSION = 1;

	public ZalvoTiaDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid text, uname text,"
				+ " accountid text, nickname text, sex text, avatar text, money text, tokencoin text, vipId text,"
				+ " viplevel text, carId text, wealthlevel integer, data text, data1 text, ipenid text, third text,"
				+ " phone text, rid text, stealthDueTime text, stealthState integer, is_anchor integer, dt_ticket text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid text, isshow text,"
				+ " name text, position text, price text, profit text, quantity text, restype text, tab text,"
				+ " target text, type text, usemeans text, x text, y text, groups integer, resource text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS userinfo");
		db.execSQL("DROP TABLE IF EXISTS gift");
		onCreate(db);
	}
}
