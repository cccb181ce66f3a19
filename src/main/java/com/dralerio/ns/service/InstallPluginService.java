/*
 * Fetches plugin update info, compares its version with the installed plugin package, downloads
 * the APK to a fixed path when needed, and then either installs it fresh or updates it. It runs on
 * the IntentService worker thread. The outcome code is shown in a toast and written to the log.
 */
package com.dralerio.ns.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.dralerio.ns.CheckUpdateUtil;
import com.dralerio.ns.DPUtils;
import com.dralerio.ns.DownLoadUtil;
import com.dralerio.ns.NsConfig;
import com.dralerio.ns.bean.UpdateInfo;

public class InstallPluginService extends IntentService {

	public InstallPluginService(String name) {
		super(name);
	}

	public InstallPluginService() {
		super("InstallPluginService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//获取appinfo
		UpdateInfo appInfo =	CheckUpdateUtil.getInstance().getPluginInfo();
		// A null result means the plugin package is not installed, which selects a fresh install
		// instead of an update.
		PackageInfo checkApkInstall = DPUtils.checkApkInstall("com.ixvavel.live");
        // Stays 0 when nothing was installed, for example when the installed version is already
        // current or the download failed.
        int result = 0;
        if (appInfo == null) {
            Log.e(NsConfig.TAG, "InstallPluginService appInfo == null");
            return;
        }
        if (checkApkInstall != null) {
            // Updates only when the remote version is strictly newer: remote "12" against
            // installed versionCode 12 does nothing. The version string must parse as a decimal
            // integer.
            if (Integer.parseInt(appInfo.getVersion()) > checkApkInstall.versionCode) {
                if (downLoad(appInfo)) {
                    result = DPUtils.updataInstallApk("com.ixvavel.live", NsConfig.PLUGIN_FILE_PATH);
                }
            }
        } else {
            if (downLoad(appInfo)) {
                result = DPUtils.installApk("com.ixvavel.live", NsConfig.PLUGIN_FILE_PATH);
            }

        }
		Toast.makeText(InstallPluginService.this, "install result  = " + result, Toast.LENGTH_SHORT).show();
        Log.e(NsConfig.TAG,  "install result  = " + result);
	}
	
	public boolean downLoad(UpdateInfo appInfo){
		boolean down = false;
		try {
		// Any positive return counts as success. Zero, a negative value or a thrown exception all
		// give false.
		long result = DownLoadUtil.downloadUpdateFile(appInfo.getDownloadUrl(), NsConfig.PLUGIN_FILE_PATH);
		if (result > 0) {
			Log.e(NsConfig.TAG,  "result = " + result);
			down = true;
		}
		} catch (Exception e) {
			down = false;
			Log.e(NsConfig.TAG,  "result = " + e.toString());
		}
		return down;
	}

}
