/*
 * Holds the key name under which the settings password is stored.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * 设置项存储键
 */
public interface SettingKeys
{
	public static final String SETTING_PASSWORD_KEY = "settingPassWord";
}
