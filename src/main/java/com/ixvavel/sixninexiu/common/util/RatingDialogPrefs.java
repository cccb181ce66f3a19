package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

/**
 * 评分提示：未评分且启动次数达到 LAUNCHES_BEFORE_PROMPT 后，每次启动最多提示一次
 */
public class RatingDialogPrefs {

	private static final String PREFS_NAME = "rating";
	private static final int LAUNCHES_BEFORE_PROMPT = 5;

	private static boolean shownThisLaunch;

	private static SharedPreferences prefs() {
		return ZalvoTiaApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 每次启动调用：计一次启动，并允许本次启动再提示 */
	public static void resetRatingState() {
		shownThisLaunch = false;
		prefs().edit().putInt("launches", prefs().getInt("launches", 0) + 1).apply();
	}

	/** 是否该提示评分；返回 true 即视为本次启动已提示 */
	public static boolean isRatingEnabled() {
		if (shownThisLaunch || prefs().getBoolean("rated", false)
				|| prefs().getInt("launches", 0) < LAUNCHES_BEFORE_PROMPT) {
			return false;
		}
		shownThisLaunch = true;
		return true;
	}

	public static void setRated(boolean rated) {
		prefs().edit().putBoolean("rated", rated).apply();
	}
}
