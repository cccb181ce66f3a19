/*
 * Holds the storage and install-state helpers for the game download flow. createFile prepares the
 * target APK file in a fixed folder on external storage and records the outcome in a static flag.
 * getApkLocalPath maps a download URL to that file's path. doType compares a package's installed
 * versionCode with a given version. The static flags are process-wide state, so callers read
 * isCreateFileSucess right after calling createFile.
 */
package com.ixvavel.sixninexiu.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @Title: GameFileUtil.java
 * @Description: 方法类
 */
public class GameFileUtil {
    /**
     * sd卡目录
     */
    public static final String ZalvoTiaGame = "ZalvoTiaGame";
    /**
     * 是否生成apk成功
     */
    public static boolean isCreateFileSucess;
    /**
     * 是否下载apk的标志
     */
    public static boolean isApkDownload;


    public static int UNINSTALLED = 1;//未安装
    public static int INSTALLED = 0;//已经安装
    public static int INSTALLED_UPDATE = 2;//已安装，有更新


    /**
     * 生成apk文件
     *
     * @param url
     */
    public static void createFile(String url) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The flag starts out true and is cleared only if storage is not mounted or creating
            // the file throws, so it must be checked straight after this call.
            isCreateFileSucess = true;

            File filePath = new File(Environment.getExternalStorageDirectory() + "/" + ZalvoTiaGame + "/");
            File file = new File(getApkLocalPath(url));

            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    isCreateFileSucess = false;
                    e.printStackTrace();
                }
            }
        } else
            isCreateFileSucess = false;
    }

    public static String getApkLocalPath(String url) {
        String apkName = null;
        String filePath = Environment.getExternalStorageDirectory() + "/" + ZalvoTiaGame + "/";
        // Everything after the last slash becomes the file name, e.g. ".../games/foo.apk" gives
        // "<external dir>/ZalvoTiaGame/foo.apk". An empty URL, or one without a slash, yields the
        // folder path itself.
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            apkName = url.substring(url.lastIndexOf("/") + 1);
            filePath = Environment.getExternalStorageDirectory() + "/" + ZalvoTiaGame + "/" + apkName;
        }
        return filePath;
    }


    public static int doType(PackageManager pm, String packageName, int version) {
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {
            String name = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            // The first matching package decides the result. An installed versionCode equal to or
            // above version counts as INSTALLED, and one below it as INSTALLED_UPDATE, e.g.
            // version 5 against installed 3 returns 2.
            if (packageName.equals(name)) {
                if (version == versionCode) {
                    return INSTALLED;
                }
                if (version > versionCode) {
                    return INSTALLED_UPDATE;
                }
                if (version < versionCode) {
                    return INSTALLED;
                }
            }
        }
        return UNINSTALLED;
    }

}
