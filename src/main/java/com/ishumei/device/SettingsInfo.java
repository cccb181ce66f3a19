/*
 * Gathers device and app details from a singleton that holds the application context read once
 * when first built: Android ID, boot time, current process name, screen metrics, brightness and
 * app version. Each getter catches its expected failures and falls back to an empty string, zeros
 * or -1, so most failures become a default value rather than an exception.
 */
package com.ishumei.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ishumei.core.AppContextHolder;
import com.ishumei.util.Logger;

import java.util.Locale;

public class SettingsInfo {

    private static SettingsInfo instance = null;
    private Context context = null;

    private SettingsInfo() {
        try {
            // The context is read only here, so if the holder is still null at the first
            // getInstance call, this instance keeps the null and its context-based getters return
            // their defaults.
            context = AppContextHolder.context;
        } catch (Exception e) {
            Logger.d("Settings", "create Settings failed: " + e.getMessage());
        }
    }

    public static SettingsInfo getInstance() {
        if (instance == null) {
            synchronized (SettingsInfo.class) {
                if (instance == null) {
                    instance = new SettingsInfo();
                }
            }
        }
        return instance;
    }

    public String getAndroidId() {
        String value = "";

        try {
            if (context != null) {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // A null ID becomes an empty string, so callers need no null check.
                value = androidId == null ? "" : androidId;
            }
        } catch (Exception e) {
            Logger.d("Settings", "Settings.Secure.android_id get failed: " + e.getMessage());
        }
        return value;
    }

    public long getBootTime() {
        // Wall-clock now minus the milliseconds elapsed since boot gives the boot moment in epoch
        // milliseconds; for example, now 1,000,000 and elapsed 400,000 give 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public String getProcessName() {
        String value = "";
        try {
            int pid = android.os.Process.myPid();
            if (context != null) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // The loop does not stop at a match, so the last matching entry wins; a null
                // process list throws inside the try and yields an empty string.
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == pid) {
                        value = processInfo.processName == null ? "" : processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("Settings", "getProcessName failed: " + e.getMessage());
        }

        return value;
    }

    public String getScreenSize() {
        if (context == null) {
            return "";
        }

        int screenWidth = 0;
        int screenHeight = 0;
        int density = 0;
        try {
            DisplayMetrics dm;
            dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            density = dm.densityDpi;
        } catch (Exception e) {
            Logger.logException("Settings", "get screen error", e);
        }
        // If reading the metrics fails, any field not yet filled stays 0, so a total failure gives
        // "0,0,0".
        return String.format(Locale.CHINA, "%d,%d,%d", screenWidth, screenHeight, density);
    }

    public int getBrightness() {
        if (context == null) {
            return -1;
        }

        try {
            // Only a missing setting is caught here; both that case and a null context give -1.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.d("Settings", "get brightness failed: " + e);
        }
        return -1;
    }

    public String getAppVersion() {
        if (context == null) {
            return "";
        }

        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("Settings", "Cannot get app version");
            return version;
        }

        // versionName may be unset, so null becomes an empty string.
        return version == null ? "" : version;
    }
}
