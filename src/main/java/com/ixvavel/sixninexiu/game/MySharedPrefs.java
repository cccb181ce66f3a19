/*
 * Wraps private SharedPreferences files selected by file name. read returns an empty string for a
 * missing key, and write stores one string and commits synchronously. removeGameValue clears three
 * fixed game keys, together with their matching Date keys, in a single synchronous commit.
 */
package com.ixvavel.sixninexiu.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralerio.helper.Log;

public class MySharedPrefs {
	public static String read(Context context, String fileName, String key) {

		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	public static void write(Context context, String fileName, String key,
			String value) {
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void removeGameValue(Context context, String fileName) {
		Log.i("MySharedPrefs", "游戏保存数据清除");
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("4005");
		editor.remove("4005Date");
		editor.remove("4009");
		editor.remove("4009Date");
		editor.remove("4010");
		editor.remove("4010Date");
		editor.commit();
	}
}
