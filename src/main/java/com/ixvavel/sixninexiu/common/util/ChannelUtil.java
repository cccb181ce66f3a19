/*
 * Finds the distribution channel. A value already cached in AppConfig wins. Otherwise the
 * installed package is opened as a zip, and the suffix of the first entry named
 * META-INF/channel_... is taken and cached. When no such entry exists or the file can't be read,
 * an empty string comes back and nothing is cached, so the next call scans again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.AppConfig;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：取自安装包中的 META-INF/channel_渠道 文件，读到后保存，之后直接使用保存的值
 */
public class ChannelUtil {

	private static final String PREFIX = "META-INF/channel_";

	public static String getChannel(Context context) {
		String channel = AppConfig.getInstance().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		channel = readFromApk(context.getApplicationInfo().sourceDir);
		if (!TextUtils.isEmpty(channel)) {
			AppConfig.getInstance().setChannel(channel);
		}
		return channel;
	}

	private static String readFromApk(String apkPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// Entries are checked in zip order and the first match wins; META-INF/channel_abc
				// gives abc, and an entry named exactly the prefix gives an empty channel that is
				// not cached.
				if (name.startsWith(PREFIX)) {
					return name.substring(PREFIX.length());
				}
			}
		} catch (Exception e) {
			DebugLog.error("channel " + e);
		} finally {
			// The close sits in finally so that the early return on a match still releases the
			// file.
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception ignored) {
				}
			}
		}
		return "";
	}
}
