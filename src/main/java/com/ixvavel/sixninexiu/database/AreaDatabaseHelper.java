/*
 * Builds the area table once, when the database is first created, from the raw areas resource.
 * Each line inserts a top-level name with a null parent, followed by its child names whose parent
 * is that name. Reads sort by _id, so every list keeps the order of the resource file. A version
 * change drops the table and imports it again.
 */
package com.ixvavel.sixninexiu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;

/**
 * 地区库：建库时从 res/raw/areas.txt（每行“省:市,市,...”，直辖市列区）导入 area 表
 */
public class AreaDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "area.db";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public AreaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The application context is kept rather than the caller's, so the helper does not hold an
		// activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE area (_id INTEGER PRIMARY KEY AUTOINCREMENT, name text, parent text)");
		String data = CommonUtils.readStream(context.getResources().openRawResource(R.raw.areas));
		// All inserts share one transaction; an exception before setTransactionSuccessful rolls
		// back the whole import.
		db.beginTransaction();
		try {
			// A line without exactly one colon, such as a blank line, is skipped; "A:b,c" inserts
			// A with a null parent, then b and c with parent A.
			for (String line : data.split("\n")) {
				String[] parts = line.trim().split(":");
				if (parts.length != 2) {
					continue;
				}
				insert(db, parts[0], null);
				for (String child : parts[1].split(",")) {
					insert(db, child, parts[0]);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insert(SQLiteDatabase db, String name, String parent) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("parent", parent);
		db.insert("area", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS area");
		onCreate(db);
	}

	private ArrayList<String> query(String selection, String[] args) {
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query("area", new String[]{"name"}, selection, args, null, null, "_id");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	public ArrayList<String> getProvinces() {
		// Top-level rows are exactly those inserted with a null parent.
		return query("parent IS NULL", null);
	}

	/** 按地区选择时的列表：各省级地区 */
	public ArrayList<String> getCities() {
		return getProvinces();
	}

	public ArrayList<String> getCities(String province) {
		// A name with no children, such as a child name itself, yields an empty list.
		return query("parent = ?", new String[]{province});
	}

	/** 直辖市下的区 */
	public ArrayList<String> getDistricts(String province) {
		return query("parent = ?", new String[]{province});
	}
}
