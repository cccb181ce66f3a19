/*
 * Installs or updates a plugin APK off the main thread and reports the outcome in a toast.
 * doInBackground calls DPUtils.installApk when installOrUn is 1, which is the two-argument
 * constructor's default, and updataInstallApk for any other value. It returns the integer code as
 * a string, and onPostExecute parses it back, picks a message, and shows it through NsConfig's
 * application context when one is set.
 */
package com.dralerio.ns;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class InstallApkTask extends AsyncTask<Void, Void, String> {

    private String mPackName;
    private String mApkPath;
    private int installOrUn = 1; //1:安装，其他:更新

    public InstallApkTask(String packName, String apkPath) {
        this.mPackName = packName;
        this.mApkPath = apkPath;
    }

    public InstallApkTask(String packName, String apkPath, int installOrUn) {
        this.mPackName = packName;
        this.mApkPath = apkPath;
        this.installOrUn = installOrUn;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        if (installOrUn == 1) {
            // Concatenating with "" always yields the digits of the code, so the isEmpty guard
            // below never trips for results produced here.
            return "" + DPUtils.installApk(mPackName, mApkPath);
        } else {
            return "" + DPUtils.updataInstallApk(mPackName, mApkPath);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        int installResult = Integer.parseInt(result);
        String toastContent = "";
        // Update mode swaps the wording for -3 and 0. Code 1 in update mode, or any unlisted code,
        // leaves the text empty, yet the toast still appears with just its prefix.
        switch (installResult) {
            case -3:
                toastContent = "安装失败";
                if (installOrUn != 1) {
                    toastContent = "更新失败";
                }
                break;
            case -2:
                toastContent = "权限不足";
                break;
            case -1:
                toastContent = "连接失败";
                break;
            case 0:
                toastContent = "安装成功";
                if (installOrUn != 1) {
                    toastContent = "更新成功";
                }
                break;
            case 1:
                if (installOrUn == 1) {
                    toastContent = "应用已安装";
                }
                break;

        }
        Log.e("InstallApkTask", "toastContent = " + toastContent);
        // appContext is only set after NsConfig.initConfigInfo has run; before that no toast is
        // shown.
        if (NsConfig.getInstance().appContext != null) {
            Toast.makeText(NsConfig.getInstance().appContext, "install result = " + toastContent, Toast.LENGTH_SHORT).show();
        }
    }


}
