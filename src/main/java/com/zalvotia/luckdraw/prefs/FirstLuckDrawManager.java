/*
 * Stores one boolean in a private SharedPreferences file that records whether the first lucky draw
 * is still pending. isFirstTime reports true until markFirstDone writes false.
 */
package com.zalvotia.luckdraw.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FirstLuckDrawManager {
	
	private final String prefsName = "FIRSTLUCKDRAWMANAGER";
	
	private final String flagKey = "First";
	
	public static final int STATE_ZERO = 0;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	private Context context = null;

	public FirstLuckDrawManager(Context context){
		this.context = context;
	}

	/**
	 * 将是否第一次抽奖标志为否
	 */
	public void markFirstDone() {
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(flagKey, false);
		// commit writes synchronously, so an isFirstTime call right after this sees false.
		editor.commit();
	}

	/**
	 * 是否第一次抽奖
	 * @return true表示第一次
	 */
	public boolean isFirstTime() {
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE);
		// A missing key, such as on a fresh install, counts as the first time.
		return settings.getBoolean(flagKey, true);
	}
	
	
}
