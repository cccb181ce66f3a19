/*
 * Holds the plugin host's settings and provides entry points to locate, install, check and launch
 * the plugin. initConfigInfo must run before appContext or PLUGIN_FILE_PATH is used. It stores the
 * context in the singleton, replaces the default APP_NAME with the real package name, and derives
 * the plugin path on external storage, creating the folder as a side effect. Installation is
 * delegated to InstallPluginService, and the installed check to DPUtils.checkApkInstall.
 */
package com.dralerio.ns;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.dralerio.ns.service.InstallPluginService;

import java.io.File;

public class NsConfig {
    public static String TAG = NsConfig.class.getName();

    /*插件应用的安装地址*/
    private static String PLUGIN_FOLDER_NAME = "plugin";

    private static String PLUGIN_NAME = "ZalvoTia.apk";
    /**
     * 插件的appid - com.ixvavel.live
     */
    public static final String PLUGIN_APP_ID = "com.ixvavel.live";
    public static final String ANDROID_OS_CODE = "1";
    public static final String UMENG_CHANNEL = "helper360";

    public Context appContext = null;

    /**
     * 宿主的app name
     */
    public static String APP_NAME = "com.ixvavel.sixninexiu";

    /**
     * Empty until initConfigInfo runs. It is derived from APP_NAME, which is why initConfigInfo
     * assigns APP_NAME first.
     */
    public static String PLUGIN_FILE_PATH = "";

    private static NsConfig instance;

    /**
     * 默认加载宿主from
     */
    public static boolean defLoad = true;
    public static boolean showDownloadDialog = false;

    private NsConfig() {
    }

    public static NsConfig getInstance() {
        if (instance == null) {
            instance = new NsConfig();
        }
        return instance;
    }

    /**
     * 初始化插件配置参数
     */
    public void initConfigInfo(Context context) {
        appContext = context;

        APP_NAME = context.getPackageName();
        PLUGIN_FILE_PATH = initPluginFilePath();
    }

    public String initPluginFilePath() {
        // The layout is <external storage>/<package name>/plugin/<PLUGIN_NAME>; for example,
        // package com.example.host yields .../com.example.host/plugin/ZalvoTia.apk.
        String pluginPath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator + APP_NAME + File.separator + PLUGIN_FOLDER_NAME;


        File folder = new File(pluginPath);

        if (!folder.exists()) {

            folder.mkdirs();
        }

        String path = pluginPath + File.separator + PLUGIN_NAME;

        return path;
    }

    /**
     * 打开插件应用
     */
    public static void startPlugin(Context context) {
        // The launch intent comes from the system PackageManager, not the plugin manager. NEW_TASK
        // lets a non-Activity context start it.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(PLUGIN_APP_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 将插件应用放在安装服务里面，自动安装
     */
    public static void autoInitPlugin(Context context) {
        Intent installPlugin = new Intent(context, InstallPluginService.class);
        context.startService(installPlugin);

    }

    /**
     * 检测插件是否安装
     *
     * @return 是否已安装
     */
    public static boolean checkNsPluginInstall() {
        //检测插件是否安装
        PackageInfo pgInfo = DPUtils.checkApkInstall(PLUGIN_APP_ID);

        // A RemoteException inside checkApkInstall also yields null here, so it is reported as not
        // installed.
        if (pgInfo == null) {
            Log.e(TAG, "pgInfo === null 未安装");
            return false;
        }
        return true;
    }

}
