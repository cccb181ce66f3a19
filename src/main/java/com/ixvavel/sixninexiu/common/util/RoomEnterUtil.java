package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

/**
 * 进房控制：直播间已在加载/打开时，不再打开新的房间，而是关闭当前页面回到直播间
 */
public class RoomEnterUtil {

	/** 直播间正在加载或已打开 */
	public static boolean loadingDialog;

	/**
	 * @return true 可以打开房间；false 已关闭当前页面
	 */
	public static boolean handleActivityClose(Activity activity) {
		if (loadingDialog) {
			activity.finish();
			return false;
		}
		return true;
	}
}
