/*
 * Stores app-wide settings through a PreferenceHelper bound to the "app_config" file, as typed
 * getter and setter pairs over fixed keys. Each getter passes its own default to the helper for
 * the case where nothing is stored, and each setter writes through the helper's put*2 methods. One
 * instance serves the whole app through getInstance.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;

public class AppConfig {

    /**
     * Eager singleton, so ZalvoTiaApplication.appContext must be set before this class is first
     * loaded.
     */
    private static final AppConfig instance = new AppConfig();

    private PreferenceHelper prefs = null;

    /**
     * Name of the preferences file handed to PreferenceHelper; UserConfig uses "config", so its
     * keys sit in a different file.
     */
    private static final String PREFS_NAME = "app_config";

    private AppConfig() {
        super();
        prefs = new PreferenceHelper(ZalvoTiaApplication.appContext, PREFS_NAME);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getChannel() {
        // The default is an empty string, not null, so callers can test with isEmpty and need no
        // null check.
        return prefs.getString("ch_an", "");
    }

    public void setChannel(String channel) {
        prefs.putString2("ch_an", channel);
    }

    public boolean isVerified() {
        return prefs.getBoolean("vf", false);
    }

    public void setVerified(boolean isVerified) {
        prefs.putBoolean2("vf", isVerified);
    }

    public boolean isUseThird() {
        return prefs.getBoolean("useThird", false);
    }

    public void setUseThird(boolean useThird) {
        prefs.putBoolean2("useThird", useThird);
    }

    public void setAnnounceVersion(int version) {
        prefs.putInt2("annouce_version", version);
    }

    public int getAnnounceVersion() {
        // -1 is returned until a version is saved, so any saved version of 0 or more compares
        // higher than the unset value.
        return prefs.getInt("annouce_version", -1);
    }

    public boolean isClickDiscover() {
        return prefs.getBoolean("is_click_discover", false);
    }

    public void setClickDiscover(boolean isClickDiscover) {
        prefs.putBoolean2("is_click_discover", isClickDiscover);
    }

    public void clear() {
        prefs.clear2();
    }

    public boolean isFirstUseWwj() {
        // Reads true until setFirstUseWwj(false) has been stored; the short-video flag below
        // follows the same pattern.
        return prefs.getBoolean("is_first_use_wwj", true);
    }

    public void setFirstUseWwj(boolean isFirstUseWwj) {
        prefs.putBoolean2("is_first_use_wwj", isFirstUseWwj);
    }

    //短视频play图标
    public boolean isFirstShortVideo() {
        return prefs.getBoolean("is_first_short_video", true);
    }

    /**
     * Unlike the void setters above, this one hands the helper's boolean result back to the
     * caller, as setDeviceId does.
     */
    public boolean setFirstShortVideo(boolean isFirstShortVideo) {
        return prefs.putBoolean2("is_first_short_video", isFirstShortVideo);
    }

    public boolean setDeviceId(String cid) {
        return prefs.putString2("sm_device_id", cid);
    }

    public String getDeviceId() {
        // An empty string means no device id has been saved.
        return prefs.getString("sm_device_id", "");
    }


}
