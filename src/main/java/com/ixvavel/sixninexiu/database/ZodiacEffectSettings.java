/*
 * Stores one on/off flag for zodiac gift effects in a private SharedPreferences file, read and
 * written under the same key.
 */
package com.ixvavel.sixninexiu.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 星座礼物特效
 */
public class ZodiacEffectSettings {
	private Context context = null;

	private final String giftKey = "GIFT";
	private final String prefsName = "ZODIACEFFECTMANAGER";

	public ZodiacEffectSettings(Context context) {
		this.context = context;
	}

	public boolean isGiftEffectEnabled() {
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Reads as enabled until setGiftEffectEnabled has been called.
		return sharedPrefs.getBoolean(giftKey, true);
	}

	public void setGiftEffectEnabled(boolean enabled) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(giftKey, enabled);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
