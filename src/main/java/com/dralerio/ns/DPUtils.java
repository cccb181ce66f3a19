/*
 * Wraps the plugin manager to install, reinstall, look up and launch plugin APKs. installApk and
 * updataInstallApk both require a connected PluginManager first. Each then calls installPackage
 * with its own flag value and maps the result onto the small code set that InstallApkTask turns
 * into toast text. Only installApk first checks, through checkApkInstall, whether the package
 * already exists. startPluginAct starts a fixed component in a new task.
 */
package com.dralerio.ns;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.dralerio.droidplugin.pm.PluginManager;
import com.dralerio.ns.bean.ApkItem;

public class DPUtils {

    /**
     * @param packName packName
     * @param apkPath  apkPath
     * @return -1:链接设备失败;0：安装成功；1：已安装APP，-2:权限不足，-3：安装失败
     */
    public static int installApk(String packName, String apkPath) {
        //插件管理器没有连接上，无法安装
        if (!PluginManager.getInstance().isConnected()) {
            return -1;
        }

        //如果该插件已经安装了，则无需再安装该插件
        PackageInfo info = checkApkInstall(packName);
        // An installed package returns 1 without touching the APK file, so this path never
        // replaces an existing plugin.
        if (info != null) {
            return 1;
        }

        try {
            //安装插件，检测是否存在权限问题（-100001：缺少所需权限）
            int res = PluginManager.getInstance().installPackage(apkPath, 0);

            // The -100001 test must come before the generic negative test, because that code is
            // also negative; swapping them would report -3 for a missing permission.
            boolean lacksPermission = res == -100001;
            if (lacksPermission) {
                return -2;
            }
            if (res < 0) {
                return -3;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }
        // Any non-negative result from installPackage maps to 0.
        return 0;
    }

    /**
     * 检测包是否已经安装了
     *
     * @param packName packName
     * @return 包信息
     */
    public static PackageInfo checkApkInstall(String packName) {
        //检测该插件是否安装,通过PackageInfo信息
        PackageInfo packageInfo = null;
        try {
            // A RemoteException is printed and null returned, so callers see a failed query as
            // "not installed".
            packageInfo = PluginManager.getInstance().getPackageInfo(packName, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * @param packName packName
     * @param apkPath  apkPath
     * @return -2:权限不足，-3：安装失败 0：安装成功 -1:链接设备失败
     */
    public static int updataInstallApk(String packName, String apkPath) {
        //插件管理器没有连接上，无法安装
        if (!PluginManager.getInstance().isConnected()) {
            return -1;
        }

        try {
            //安装插件，检测是否存在权限问题（-100001：缺少所需权限）
            int res = PluginManager.getInstance().installPackage(apkPath, 2);

            boolean lacksPermission = res == -100001;
            if (lacksPermission) {
                return -2;
            }
            if (res < 0) {
                return -3;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * 启动插件
     *
     * @param context Context
     * @param apkItem ApkItem
     */
    public static void startPluginAct(Context context, ApkItem apkItem) {
        Intent in = new Intent();
        ComponentName cn = new ComponentName("com.ixvavel.live", "com.ixvavel.live.activity.MBLiveRoomActivity");
        in.setComponent(cn);
        in.setAction("android.intent.action.MAIN");
        // NEW_TASK is required when the given context is not an Activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }
}
