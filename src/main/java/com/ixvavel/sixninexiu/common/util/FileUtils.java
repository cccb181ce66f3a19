package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.net.Uri;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/** 创建文件（含父目录），已存在则保留 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/** 准备写入：父目录存在，旧文件删除 */
	public static void prepareFile(String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			DebugLog.error("copyFile " + e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static List<String> listFilesStartingWith(String dir, String prefix) {
		List<String> names = new ArrayList<String>();
		String[] files = new File(dir).list();
		if (files != null) {
			for (String name : files) {
				if (name.startsWith(prefix)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return CommonUtils.getFilePathFromUri(context, uri);
	}

	/** 清除视频播放缓存目录 */
	public static boolean clearVideoCache() {
		File base = ZalvoTiaApplication.appContext.getExternalCacheDir();
		if (base == null) {
			base = ZalvoTiaApplication.appContext.getCacheDir();
		}
		File dir = new File(base, "video-cache");
		CommonUtils.deleteRecursively(dir);
		return !dir.exists();
	}
}
