/*
 * Holds app-wide settings as mutable statics; pageOffset (25) and retryLimit (27) are computed
 * once from pageLimit at class load and do not follow later changes to it.
 */
package com.ixvavel.sixninexiu.config;

public class AppConstants {

	public static int versionCode = 6;

	public static String wechatAppId = "YOUR_WECHAT_APP_ID";

	public static int pageLimit = 24;
	public static int pageOffset = pageLimit + 1;

	public static int retryLimit = pageLimit + 3;

	public static int modeFirst = 1;
	public static int modeSecond = 2;
	public static int modeThird = 3;

	public static int sessionId = 0;

	public static int sessionToken = 0;
}
