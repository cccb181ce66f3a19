/*
 * Adds a prize-effect switch to the settings of ZodiacEffectSettings. It is stored as PRIZE in the
 * ZODIACEFFECTMANAGER preferences and reads true until first set; setGiftEnabled only forwards.
 */
package com.ixvavel.sixninexiu.database;

import android.content.Context;

/**
 * 特效设置：礼物特效与中奖特效开关（礼物特效与游戏房间共用同一设置）
 */
public class EffectSettingManager extends ZodiacEffectSettings {

	private final Context context;

	public EffectSettingManager(Context context) {
		super(context);
		this.context = context;
	}

	public void setGiftEnabled(boolean enabled) {
		setGiftEffectEnabled(enabled);
	}

	/** Like the gift effect, on until set. */
	public boolean isPrizeEnabled() {
		return context.getSharedPreferences("ZODIACEFFECTMANAGER", Context.MODE_PRIVATE).getBoolean("PRIZE", true);
	}

	public void setPrizeEnabled(boolean enabled) {
		// commit writes synchronously, so a read right afterwards sees the new value.
		context.getSharedPreferences("ZODIACEFFECTMANAGER", Context.MODE_PRIVATE).edit()
				.putBoolean("PRIZE", enabled).commit();
	}
}
