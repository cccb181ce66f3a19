/*
 * Returns a device ID that stays fixed for the app's data: the first call saves ANDROID_ID, or a
 * random 32-character hex UUID when that is empty, to private preferences, and every later call
 * returns the saved value without reading the system setting again.
 */
package com.ixvavel.sixninexiu.common.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先 ANDROID_ID，取不到时生成一个并保存，之后保持不变
 */
public class DeviceIdentityProvider {

	private static final String PREFS_NAME = "device_identity";
	private static final String KEY_ID = "id";

	public String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			// Only saved when nothing was stored before, so a stored ID is never replaced even if
			// ANDROID_ID changes later.
			sp.edit().putString(KEY_ID, id).apply();
		}
		return id;
	}

	public String getDeviceIdentity(Context context) {
		return getDeviceId(context);
	}
}
