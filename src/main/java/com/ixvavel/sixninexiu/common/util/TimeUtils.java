package com.ixvavel.sixninexiu.common.util;

/**
 * Older name of the CommonUtils date formatting.
 */
public class TimeUtils {

	public static String formatDateChinese(long seconds) {
		return CommonUtils.formatDateChinese(seconds);
	}
}
