/*
 * Stores per-user settings through a PreferenceHelper over the "config" file: login state and cid,
 * notification and stealth values, message and friend options, and a few UI flags. It also offers
 * generic string and list storage under keys the caller chooses. Like AppConfig, it is an eager
 * singleton whose constructor reads ZalvoTiaApplication.appContext, so that context must be set
 * before the class is first used. Each getter supplies its own default for when nothing is stored.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;

import java.util.ArrayList;

public class UserConfig {

    private static final UserConfig instance = new UserConfig();

    private PreferenceHelper prefs = null;

    private static final String PREFS_NAME = "config";

    private static final String KEY_CID = "cid";

    private static final String KEY_IS_LOGIN = "is_login";

    private UserConfig() {
        super();
        prefs = new PreferenceHelper(ZalvoTiaApplication.appContext, PREFS_NAME);
    }

    public static UserConfig getInstance() {
        return instance;
    }

    public String getCid() {
        // The cast selects the String overload for the null default; unlike AppConfig's string
        // getters, this returns null when no cid is stored.
        return prefs.getString(KEY_CID, (String) null);
    }

    public void setCid(String cid) {
        prefs.putString2(KEY_CID, cid);
    }

    public boolean isLogin() {
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        prefs.putBoolean2(KEY_IS_LOGIN, isLogin);
    }

    public void setNotificationEnabled(boolean isOpen) {
        prefs.putBoolean2("SP_Notification_Status", isOpen);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("SP_Notification_Status", false);
    }

    public int getStealthState() {
        // Stealth state and due time both read 0 until something has been saved.
        return prefs.getInt("SP_Stealth_State", 0);
    }

    public void setStealthState(int state) {
        prefs.putInt2("SP_Stealth_State", state);
    }

    public long getStealthDueTime() {
        return prefs.getLong("SP_Stealth_Due_Time", 0);
    }

    public void setStealthDueTime(long dueTime) {
        prefs.putLong2("SP_Stealth_Due_Time", dueTime);
    }

    /**
     * Goes through the helper bound to "config", so AppConfig's "app_config" settings are handled
     * separately.
     */
    public void clear() {
        prefs.clear2();
    }

    public int getDanmuCount() {
        return prefs.getInt("danmu_count", 0);
    }

    public void setDanmuCount(int count) {
        prefs.putInt2("danmu_count", count);
    }
    public void setShowMagicNew(int showMagicNew) {
        prefs.putInt2("showMagic_new", showMagicNew);
    }
    public int getShowMagicNew() {
        return prefs.getInt("showMagic_new", 0);
    }

    public float getMbPlayBtLevel() {
        // Reads 1.0f until a level has been saved.
        return prefs.getFloat("mb_play_bt_level", 1.0f);
    }

    public void setMbPlayBtLevel(float leven) {
        prefs.putFloat2("mb_play_bt_level", leven);
    }

    /**
     * The list is raw, so element types are not checked; readers must use the same key and cast
     * the elements themselves.
     */
    public void saveList(String key, ArrayList list) {
        prefs.putList(key, list);
    }

    public ArrayList getList(String key) {
        return prefs.getList(key);
    }

    public boolean isMbFirstSylario() {
        return prefs.getBoolean("mb_is_first_sylario", true);
    }

    public void setMbFirstSylario(boolean is) {
        prefs.putBoolean2("mb_is_first_sylario", is);
    }

    /**
     * key shares one namespace with the fixed keys in this class, so passing one such as "cid"
     * replaces that setting.
     */
    public void saveString(String key, String value) {
        prefs.putString2(key, value);
    }

    public String getString(String key) {
        // An empty string is returned when the key holds nothing.
        return prefs.getString(key, "");
    }

    public void setReceiveStranger(boolean isCan) {
        prefs.putBoolean2("recive_stranger", isCan);
    }

    public boolean isReceiveStranger() {
        // This and the notice and tip flags below read true until false is stored, so those
        // options start switched on.
        return prefs.getBoolean("recive_stranger", true);
    }

    /**
     * The setters from here on return the helper's boolean result instead of discarding it.
     */
    public boolean setCanAddFriendStatus(boolean canAddFriend) {
        return prefs.putBoolean2("can_add_friend_status", canAddFriend);
    }

    public boolean canAddFriend() {
        return prefs.getBoolean("can_add_friend_status", true);
    }

    public boolean setAddFriendType(int type) {
        return prefs.putInt2("add_friend_type", type);
    }

    public int getAddFriendType() {
        // The add-friend type reads 1 until another value is saved.
        return prefs.getInt("add_friend_type", 1);
    }

    public boolean setFriendSettingTips(boolean flag) {
        return prefs.putBoolean2("friend_setting_tips", flag);
    }

    public boolean isFriendSettingTips() {
        return prefs.getBoolean("friend_setting_tips", true);
    }

    public boolean setStrangerMsgNotice(boolean flag) {
        return prefs.putBoolean2("stranger_msg_notice", flag);
    }

    public boolean isStrangerMsgNotice() {
        return prefs.getBoolean("stranger_msg_notice", true);
    }

    public boolean setFriendsMsgNotice(boolean flag) {
        return prefs.putBoolean2("friends_msg_notice", flag);
    }

    public boolean isFriendsMsgNotice() {
        return prefs.getBoolean("friends_msg_notice", true);
    }

    public boolean setMsgNotice(boolean flag) {
        return prefs.putBoolean2("msg_notice", flag);
    }

    public boolean isMsgNotice() {
        return prefs.getBoolean("msg_notice", true);
    }

    public boolean isMsgShowAll() {
        return prefs.getBoolean("msg_show_all", true);
    }

    public boolean setMsgShowAll(boolean showAll) {
        return prefs.putBoolean2("msg_show_all", showAll);
    }

    public boolean isMsgTabTips() {
        return prefs.getBoolean("msg_tab_tips", true);
    }

    public boolean setMsgTabTips(boolean showTips) {
        return prefs.putBoolean2("msg_tab_tips", showTips);
    }

}
