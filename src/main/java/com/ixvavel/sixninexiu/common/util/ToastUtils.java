/*
 * Keeps the older ToastUtils calls working by passing each one to ToastUtil; show and showMessage
 * reach different ToastUtil methods.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

/**
 * Older name of ToastUtil.
 */
public class ToastUtils {

	public static void show(Context context, String message) {
		ToastUtil.showToast(context, message);
	}

	public static void showMessage(Context context, String message) {
		ToastUtil.showShortToast(context, message);
	}
}
