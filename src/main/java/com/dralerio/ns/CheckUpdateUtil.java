/*
 * Queries a remote version endpoint and turns its JSON reply into an UpdateInfo. A lazily created
 * singleton keeps the context, the host's versionCode and the isFromSetting flag, all set by
 * startCheck, which then calls getPluginInfo. getPluginInfo reads none of that state, so it can be
 * called on its own, as GetVerInfoTask does. Its HTTP request runs synchronously on the calling
 * thread.
 */
package com.dralerio.ns;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dralerio.ns.bean.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateUtil {
    private static CheckUpdateUtil instance;

    private static String URL_APP_VERSION = "https://api.live-app.example/common/appVersion";
    private int localVersion;
    private Context context = null;
    private boolean isFromSetting;

    private CheckUpdateUtil() {
    }

    /**
     * The instance is created on first use. After destroy(), the next call creates a fresh one,
     * losing the context and version stored by startCheck.
     */
    public static CheckUpdateUtil getInstance() {
        if (instance == null) {
            instance = new CheckUpdateUtil();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 检查更新
     *
     * @param context
     */
    public void startCheck(Context context, boolean isFromSetting) {
        this.context = context;
        this.isFromSetting = isFromSetting;
        try {
            // This is the host package's own versionCode. If the package is not found,
            // getPluginInfo is skipped; otherwise its result is discarded here.
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            getPluginInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the response is empty, when code is not "200", or when parsing throws. For
     * example, {"code":"200","data":{"version_code":"12","is_force_update":1}} gives version "12"
     * and forceUpdate true, while missing string fields become "" through optString.
     */
    public UpdateInfo getPluginInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("channel", "helper360"); //Helper 360
        paramsMap.put("os", "1"); //1：android
        String resultInfo = NetUtils.sendHttpGetRequest(URL_APP_VERSION, paramsMap);
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                JSONObject jsonObject = new JSONObject(resultInfo);
                String code = jsonObject.optString("code");
                if ("200".equals(code)) {
                    // If "data" is absent, optJSONObject returns null and the next line throws a
                    // NullPointerException, which the catch below turns into a null result.
                    JSONObject jsToData = jsonObject.optJSONObject("data");
                    UpdateInfo update = new UpdateInfo();
                    update.setVersion(jsToData.optString("version_code"));
                    update.setDownloadUrl(jsToData.optString("app_download_url"));
                    update.setContent(jsToData.optString("version_info"));
                    // optInt yields 0 for a missing or non-numeric value, so absence means not
                    // forced; any non-zero value, such as 2, forces the update.
                    int isForceUpdate = jsToData.optInt("is_force_update");
                    if (isForceUpdate == 0) {
                        update.setForceUpdate(false);
                    } else {
                        update.setForceUpdate(true);
                    }
                    return update;
                }
            }
        } catch (Exception e) {
            Log.e("CheckUpdateUtil", "Exception e " + e.toString());
        }
        return null;
    }

    protected void showUpdateDialog(Context context, UpdateInfo update) {
    }

    public void downLoadApp() {
    }

    public void setCheckUpdateCallBack(CheckUpdateCallBack callBack) {
        this.mCheckUpdateCallBack = callBack;
    }

    private CheckUpdateCallBack mCheckUpdateCallBack;

    public interface CheckUpdateCallBack {
        void onReqFinish();
    }

}
