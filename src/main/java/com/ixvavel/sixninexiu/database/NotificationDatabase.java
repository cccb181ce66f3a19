/*
 * Keeps three kinds of notification rows (system, activity and anchor) in one SQLite file, and
 * tags each row with the uid of ZalvoTiaApplication.currentUser so that several accounts can share
 * the database. Every insert, update, delete and query returns early, or returns an empty list,
 * when no user is set. Otherwise it stamps or filters rows by that uid as a string. Anchor rows
 * are matched by uid plus time and activity rows by title plus time, always together with the user
 * column. The two queries rebuild bean objects from rows and add each unread row to a counter on
 * the application class.
 */
package com.ixvavel.sixninexiu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabase extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "notification.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * and recreates every table, so all stored notifications are lost.
	 */
	public static final int DATABASE_VERSION = 12;
	/**
	 * Lazily created shared helper; see getInstance.
	 */
	private static NotificationDatabase instance;
	/**
	 * Only createTables and dropTables touch this table; no method here inserts, updates or reads
	 * system rows.
	 */
	public static final String SYSTEM_TABLE = "notisystem";
	public static final String SYSTEM_ID_COLUMN = "_id";
	public static final String SYSTEM_URL_COLUMN = "url";
	public static final String SYSTEM_TITLE_COLUMN = "title";
	public static final String SYSTEM_CONTENT_COLUMN = "content";
	public static final String SYSTEM_TIME_COLUMN = "time";
	public static final String SYSTEM_CLICKED_COLUMN = "clicked";
	public static final String SYSTEM_USERID_COLUMN = "userid";
	public static final String ACTIVITY_TABLE = "notiactivity";
	public static final String ACTIVITY_ID_COLUMN = "_id";
	public static final String ACTIVITY_URL_COLUMN = "url";
	public static final String ACTIVITY_TITLE_COLUMN = "title";
	public static final String ACTIVITY_IMAGE_COLUMN = "image";
	public static final String ACTIVITY_TIME_COLUMN = "time";
	public static final String ACTIVITY_CLICKED_COLUMN = "clicked";
	public static final String ACTIVITY_USERID_COLUMN = "userid";
	public static final String ANCHOR_TABLE = "notianchor";
	public static final String ANCHOR_ID_COLUMN = "_id";
	public static final String ANCHOR_UID_COLUMN = "uid";
	public static final String ANCHOR_NICKNAME_COLUMN = "nickname";
	public static final String ANCHOR_WEALTH_COLUMN = "wealth";
	public static final String ANCHOR_AVATAR_COLUMN = "avatar";
	public static final String ANCHOR_ROOMID_COLUMN = "roomid";
	public static final String ANCHOR_ROOMTAG_COLUMN = "roomtag";
	public static final String ANCHOR_AUDICE_COLUMN = "audice";
	public static final String ANCHOR_STATUS_COLUMN = "status";
	public static final String ANCHOR_HOSTIMAGE_COLUMN = "hostimage";
	public static final String ANCHOR_CLICKED_COLUMN = "clicked";
	public static final String ANCHOR_TIME_COLUMN = "time";
	public static final String ANCHOR_USERID_COLUMN = "userid";
	
	public NotificationDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Creates the helper on the first call and returns that same object afterwards, so only the
	 * first caller's context is kept; no locking guards the null check.
	 */
	public static NotificationDatabase getInstance(Context context){
		if(instance == null){
			instance = new NotificationDatabase(context);
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this once, when the database file does not yet exist and is first
	 * opened through getWritableDatabase or getReadableDatabase.
	 */
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Every column except the autoincrement _id is declared text, so time, clicked and the user id
	 * are stored and compared as strings. IF NOT EXISTS lets this run again over existing tables
	 * without error.
	 */
	private void createTables(SQLiteDatabase db) {
		String systemSQL = "CREATE TABLE IF NOT EXISTS " + SYSTEM_TABLE + "( " +
				SYSTEM_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				SYSTEM_URL_COLUMN + " text," +
				SYSTEM_TITLE_COLUMN + " text," +
				SYSTEM_CONTENT_COLUMN + " text," +
				SYSTEM_TIME_COLUMN + " text," + 
				SYSTEM_CLICKED_COLUMN + " text," +
				SYSTEM_USERID_COLUMN + " text)";
		String activitySQL = "CREATE TABLE IF NOT EXISTS " + ACTIVITY_TABLE + "( " +
				ACTIVITY_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ACTIVITY_URL_COLUMN + " text," +
				ACTIVITY_TITLE_COLUMN + " text," +
				ACTIVITY_IMAGE_COLUMN + " text," +
				ACTIVITY_TIME_COLUMN + " text,"
				+ ACTIVITY_CLICKED_COLUMN + " text,"
				+ ACTIVITY_USERID_COLUMN + " text)";
		String anchorSQL = "CREATE TABLE IF NOT EXISTS " + ANCHOR_TABLE + "( " +
				ANCHOR_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ANCHOR_UID_COLUMN + " text," +
				ANCHOR_NICKNAME_COLUMN + " text," +
				ANCHOR_WEALTH_COLUMN + " text," +
				ANCHOR_AVATAR_COLUMN + " text," +
				ANCHOR_ROOMID_COLUMN + " text," +
				ANCHOR_ROOMTAG_COLUMN + " text," +
				ANCHOR_AUDICE_COLUMN + " text," +
				ANCHOR_STATUS_COLUMN + " text," +
				ANCHOR_HOSTIMAGE_COLUMN + " text," + 
				ANCHOR_CLICKED_COLUMN + " text," +
				ANCHOR_TIME_COLUMN + " text," +
				ANCHOR_USERID_COLUMN + " text)";
		db.execSQL(systemSQL);
		db.execSQL(activitySQL);
		db.execSQL(anchorSQL);
	}
	
	/**
	 * Ignores both version numbers: any upgrade discards all rows in all three tables and rebuilds
	 * the current schema empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		dropTables(db);
		createTables(db);
	}
	
	/**
	 * Drop order does not matter because no table references another.
	 */
	private void dropTables(SQLiteDatabase db){
		String systemSQL = "DROP TABLE IF EXISTS " + SYSTEM_TABLE;
		String activitySQL = "DROP TABLE IF EXISTS " + ACTIVITY_TABLE;
		String anchorSQL = "DROP TABLE IF EXISTS " + ANCHOR_TABLE;
		db.execSQL(systemSQL);
		db.execSQL(activitySQL);
		db.execSQL(anchorSQL);
	}
	
	/**
	 * Does nothing for a null notification or when no user is logged in.
	 */
	public void insertAnchor(AnchorNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		// getWritableDatabase opens the file, creating or upgrading it on first use, and the
		// helper keeps it open for later calls.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ANCHOR_UID_COLUMN, notification.getUid());
		values.put(ANCHOR_NICKNAME_COLUMN, notification.getName());
		values.put(ANCHOR_WEALTH_COLUMN, notification.getWealth());
		values.put(ANCHOR_AVATAR_COLUMN, notification.getAvatar());
		values.put(ANCHOR_ROOMID_COLUMN, notification.getRoomid());
		values.put(ANCHOR_ROOMTAG_COLUMN, notification.getRoomtag());
		values.put(ANCHOR_AUDICE_COLUMN, notification.getAudice());
		values.put(ANCHOR_STATUS_COLUMN, notification.getStatus());
		values.put(ANCHOR_HOSTIMAGE_COLUMN, notification.getHostimage());
		values.put(ANCHOR_TIME_COLUMN, notification.getTime());
		values.put(ANCHOR_CLICKED_COLUMN, notification.getClicked());
		// The uid is stored through String.valueOf so that it equals the string arguments the
		// update, delete and query methods pass for the same user; for example, uid 42 is stored
		// as "42".
		values.put(ANCHOR_USERID_COLUMN, String.valueOf(ZalvoTiaApplication.currentUser.getUid()));
		// No _id is supplied, so SQLite assigns the next autoincrement value, and inserting the
		// same anchor data twice produces two separate rows.
		db.insert(ANCHOR_TABLE, null, values);
	}
	
	/**
	 * Writes only title, clicked, image, time, url and the current user; the activity table has no
	 * content column.
	 */
	public void insertActivity(ActivityNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ACTIVITY_TITLE_COLUMN, notification.getTitle());
		values.put(ACTIVITY_CLICKED_COLUMN, notification.getClicked());
		values.put(ACTIVITY_IMAGE_COLUMN, notification.getImageUrl());
		values.put(ACTIVITY_TIME_COLUMN, notification.getTime());
		values.put(ACTIVITY_URL_COLUMN, notification.getUrl());
		values.put(ACTIVITY_USERID_COLUMN, String.valueOf(ZalvoTiaApplication.currentUser.getUid()));
		db.insert(ACTIVITY_TABLE, null, values);
	}
	
	/**
	 * Writes the notification's current clicked value to every row of this user whose uid and time
	 * equal the notification's. If no row matches, nothing changes; if two rows share uid and
	 * time, both change.
	 */
	public void updateAnchorClicked(AnchorNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ANCHOR_CLICKED_COLUMN, notification.getClicked());
		db.update(ANCHOR_TABLE, values, ANCHOR_UID_COLUMN + "=? AND " + ANCHOR_TIME_COLUMN + "=? " + "AND " + ANCHOR_USERID_COLUMN + "=?", new String[]{ notification.getUid(), notification.getTime(), String.valueOf(ZalvoTiaApplication.currentUser.getUid()) });
	}
	
	/**
	 * Sets clicked to the literal "true" on every anchor row of the current user. Because
	 * queryAnchors counts only rows whose clicked equals "false", a later query adds nothing to
	 * anchorNotifyCount for these rows.
	 */
	public void markAnchorsClicked(){
		if(ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ANCHOR_CLICKED_COLUMN, "true");
		db.update(ANCHOR_TABLE, values, ANCHOR_USERID_COLUMN + "=?", new String[]{String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
	}
	
	/**
	 * Activity rows are keyed by title and time rather than by an id; for example, two rows of the
	 * same user with title "A" and time "100" are both updated together.
	 */
	public void updateActivityClicked(ActivityNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ACTIVITY_CLICKED_COLUMN, notification.getClicked());
		db.update(ACTIVITY_TABLE, values,  ACTIVITY_TITLE_COLUMN + "=? AND " + ACTIVITY_TIME_COLUMN + "=? "  + "AND " + ACTIVITY_USERID_COLUMN + "=?", new String[]{notification.getTitle(), notification.getTime(), String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
	}
	
	/**
	 * Removes every row of this user that matches the notification's uid and time; AUTOINCREMENT
	 * keeps the ids of deleted rows from being reused.
	 */
	public void deleteAnchor(AnchorNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete(ANCHOR_TABLE, ANCHOR_UID_COLUMN + "=? AND " + ANCHOR_TIME_COLUMN + "=? "  + "AND " + ANCHOR_USERID_COLUMN + "=?", new String[]{notification.getUid(), notification.getTime(), String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
	}
	
	public void deleteActivity(ActivityNotification notification){
		if(notification == null || ZalvoTiaApplication.currentUser == null){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// ANCHOR_USERID_COLUMN holds the same name, "userid", as ACTIVITY_USERID_COLUMN, so this
		// filter targets the activity table's user column.
		db.delete(ACTIVITY_TABLE, ACTIVITY_TITLE_COLUMN + "=? AND " + ACTIVITY_TIME_COLUMN + "=? "  + "AND " + ANCHOR_USERID_COLUMN + "=?", new String[]{notification.getTitle(), notification.getTime(), String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
	}
	
	/**
	 * Returns the current user's anchor rows in the order the cursor yields them, copying each
	 * column onto a new AnchorNotification.
	 */
	public List<AnchorNotification> queryAnchors(){
		List<AnchorNotification> anchors = new ArrayList<AnchorNotification>();
		if(ZalvoTiaApplication.currentUser == null){
			return anchors;
		}
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("select * from " + ANCHOR_TABLE + " where " + ANCHOR_USERID_COLUMN + " =?", new String[]{String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			AnchorNotification anchor = new AnchorNotification();
			anchor.setUid(c.getString(c.getColumnIndex(ANCHOR_UID_COLUMN)));
			anchor.setName(c.getString(c.getColumnIndex(ANCHOR_NICKNAME_COLUMN)));
			anchor.setWealth(c.getString(c.getColumnIndex(ANCHOR_WEALTH_COLUMN)));
			anchor.setAvatar(c.getString(c.getColumnIndex(ANCHOR_AVATAR_COLUMN)));
			anchor.setRoomid(c.getString(c.getColumnIndex(ANCHOR_ROOMID_COLUMN)));
			anchor.setRoomtag(c.getString(c.getColumnIndex(ANCHOR_ROOMTAG_COLUMN)));
			anchor.setAudice(c.getString(c.getColumnIndex(ANCHOR_AUDICE_COLUMN)));
			anchor.setStatus(c.getString(c.getColumnIndex(ANCHOR_STATUS_COLUMN)));
			anchor.setHostimage(c.getString(c.getColumnIndex(ANCHOR_HOSTIMAGE_COLUMN)));
			anchor.setTime(c.getString(c.getColumnIndex(ANCHOR_TIME_COLUMN)));
			anchor.setClicked(c.getString(c.getColumnIndex(ANCHOR_CLICKED_COLUMN)));
			anchors.add(anchor);
			// Each row whose clicked is the string "false" adds one to
			// ZalvoTiaApplication.anchorNotifyCount. This method never resets that counter, so
			// calling it twice over three unread rows adds six.
			String clicked = anchor.getClicked();
			if(clicked.equals("false")){
				ZalvoTiaApplication.anchorNotifyCount++;
			}
			c.moveToNext();
		}
		// Closing the cursor releases its rows; the database itself stays open for the helper.
		c.close();
		return anchors;
	}
	
	/**
	 * Follows the same flow as queryAnchors for activity rows, adding unread rows to
	 * activityNotifyCount instead.
	 */
	public List<ActivityNotification> queryActivities(){
		List<ActivityNotification> acts = new ArrayList<ActivityNotification>();
		if(ZalvoTiaApplication.currentUser == null){
			return acts;
		}
		SQLiteDatabase db = getWritableDatabase();
		// Writes the current uid to the log at error level under the tag "lop" on every call.
		Log.e("lop", ZalvoTiaApplication.currentUser.getUid() + "");
		Cursor c = db.rawQuery("select * from " + ACTIVITY_TABLE + " where " + ACTIVITY_USERID_COLUMN + " =?", new String[]{String.valueOf(ZalvoTiaApplication.currentUser.getUid())});
		c.moveToFirst();
		while (!c.isAfterLast()) {
			ActivityNotification act = new ActivityNotification();
			act.setImageUrl(c.getString(c.getColumnIndex(ACTIVITY_IMAGE_COLUMN)));
			act.setTitle(c.getString(c.getColumnIndex(ACTIVITY_TITLE_COLUMN)));
			act.setUrl(c.getString(c.getColumnIndex(ACTIVITY_URL_COLUMN)));
			act.setTime(c.getString(c.getColumnIndex(ACTIVITY_TIME_COLUMN)));
			act.setClicked(c.getString(c.getColumnIndex(ACTIVITY_CLICKED_COLUMN)));
			acts.add(act);
			String clicked = act.getClicked();
			// Compares with the exact lowercase string "false"; any other stored value, such as
			// "true", counts as read and adds nothing.
			if(clicked.equals("false")){
				ZalvoTiaApplication.activityNotifyCount++;
			}
			c.moveToNext();
		}
		c.close();
		return acts;
	}
}
