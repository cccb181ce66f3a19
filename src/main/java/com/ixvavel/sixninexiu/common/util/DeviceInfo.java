/*
 * Collects device and app facts into one cached DeviceDetails object, built the first time
 * getInstance is called. The private constructor runs initDetails, which reads build constants and
 * the telephony service, picks a device id, then calls fillAppInfo for version and channel. Every
 * lookup uses ZalvoTiaApplication.appContext, so it must be set before the first call. Later calls
 * return the same snapshot without reading anything again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    public DeviceDetails details;

    private DeviceInfo(){
        initDetails();
    }

    public static DeviceInfo getInstance(){
        // The instance is built once, and the values captured then are never refreshed.
        if(instance == null){
            instance = new DeviceInfo();
        }
        return instance;
    }

    private void initDetails(){
        details = new DeviceDetails();
        TelephonyManager tm = (TelephonyManager) ZalvoTiaApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        details.setModel(getDeviceModel(ZalvoTiaApplication.appContext));
        details.setOsVersion("Android " + android.os.Build.VERSION.RELEASE);
        // Stored as the decimal form of the telephony constant, so 13 becomes "13".
        details.setNetworkType(tm.getNetworkType() + "");
        // An id the application already holds wins; only a null or empty one makes
        // DeviceIdentityProvider compute a new one.
        if (TextUtils.isEmpty(ZalvoTiaApplication.deviceIdentity)) {
            details.setDeviceId(new DeviceIdentityProvider().getDeviceId(ZalvoTiaApplication.appContext));
        } else {
            details.setDeviceId(ZalvoTiaApplication.deviceIdentity);
        }
        details.setOperator(tm.getSimOperatorName());
        fillAppInfo(details);
    }
    /**
     * Fields are public with empty-string defaults and versionCode 0, so a value whose lookup
     * failed reads as empty, unless a setter was passed null.
     */
    public class DeviceDetails{
        public DeviceDetails() {
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setChannel(String channel){
            this.channel = channel;
        }

        public String getChannel(){
            return channel;
        }

        public String model = "";// 设备型号
        public String osVersion = "";// 操作系统版本号
        public String networkType = "";//网络类型
        public String deviceId = "";//设备唯一标识
        public String operator = "";//运营商
        public String versionName = "";//版本号
        private int versionCode;
        public String channel = "";//渠道号

    }

    /**
     * A non-empty channel from ChannelUtil is used, and it also overwrites
     * ZalvoTiaApplication.channelName when the two differ. Only an empty one falls back to the
     * manifest meta-data entry, and that fallback leaves the global name alone.
     */
    private void fillAppInfo(DeviceDetails details){
        String infoHelper = ChannelUtil.getChannel(ZalvoTiaApplication.appContext);
        if(!TextUtils.isEmpty(infoHelper) && !TextUtils.equals(infoHelper, ZalvoTiaApplication.channelName)) {
            ZalvoTiaApplication.channelName =infoHelper;
            DebugLog.error("info helper = "+ infoHelper);
        }

        PackageManager manager = ZalvoTiaApplication.appContext.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(ZalvoTiaApplication.appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            String ch = infoHelper;
            if(TextUtils.isEmpty(ch)){
                ch = appInfo.metaData.getString("UMENG_CHANNEL");
            }
            PackageInfo packInfo = manager.getPackageInfo(ZalvoTiaApplication.appContext.getPackageName(), 0);
            details.setVersionName(packInfo.versionName);
            details.setVersionCode(packInfo.versionCode);
            details.setChannel(ch);
            DebugLog.error("device  ch  = "+ch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the model alone when it already contains the brand, else the brand and model joined
     * by an underscore. Brand "acme" with model "acme X1" gives "acme X1", and with model "X1"
     * gives "acme_X1". The check is case-sensitive.
     */
    private String getDeviceModel(Context context) {
        CommonUtils.enforcePermission(context, "android.permission.READ_PHONE_STATE");

        if(android.os.Build.MODEL.contains(android.os.Build.BRAND)){
            return android.os.Build.MODEL;
        }
        return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
    }
}
