package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

/**
 * 页面返回
 */
public class NavigationUtil {

	public static void goBack(Activity activity) {
		activity.finish();
		CommonUtils.applyCloseTransition(activity);
	}
}
