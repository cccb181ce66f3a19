/*
 * Holds the logged-in user in ZalvoTiaApplication.currentUser and keeps it in step with local
 * storage through UserGiftDbManager and with preference flags in UserConfig. The constructor loads
 * any stored user once. saveUser, updateUser and logout change memory, database and preferences
 * together. refreshUserInfo fetches the server profile and merges its fields into the current
 * user. Several public methods are aliases that delegate to one implementation, and the static
 * flags isLoggedIn and isSessionValid are global state kept alongside currentUser.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.database.UserGiftDbManager;

import cz.msebera.android.httpclient.Header;

public class UserSessionManager {

    /**
     * Created on the first getInstance call, which takes no lock.
     */
    private static UserSessionManager instance;

    /**
     * Written only by the constructor, saveUser and logout. The isLogin-style methods below read
     * currentUser instead of this flag.
     */
    public static boolean isLoggedIn;
    /**
     * The only assignment in this class is the reset to false in logout.
     */
    public static boolean isSessionValid;

    private UserConfig commonPrefs = null;
    private Context context;
    private boolean running = true;

    public static final int LOGIN_REQUEST_CODE = 99;

    /**
     * appContext must already be set. The database is released right after loading, and with no
     * stored user currentUser is null and isLoggedIn is false.
     */
    private UserSessionManager() {
        context = ZalvoTiaApplication.appContext;
        commonPrefs = UserConfig.getInstance();
        ZalvoTiaApplication.currentUser = UserGiftDbManager.getInstance(context).loadUser();
        UserGiftDbManager.getInstance(context).release();
        isLoggedIn = ZalvoTiaApplication.currentUser != null;
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * An empty token selects the password variant of the save; otherwise the token is stored with
     * the user. Afterwards the user becomes current, and auto-login and notifications are switched
     * on.
     */
    public void saveUser(UserBase user, String token, String userName, String nickName) {

        if (TextUtils.isEmpty(token)) {
            UserGiftDbManager.getInstance(context).saveUserInfoWithPassword(
                    user, userName, nickName);

        } else {
            UserGiftDbManager.getInstance(context).saveUserInfo(
                    user, token, userName, nickName);
        }

        ZalvoTiaApplication.currentUser = user;
        isLoggedIn = true;
        UserGiftDbManager.getInstance(context).release();
        setAutoLogin(true);
        setNotifyEnabled(true);
    }

    /**
     * Unlike the four-argument version, this only updates the user; it does not touch isLoggedIn,
     * auto-login or notification settings.
     */
    public void saveUser(UserBase user) {
        updateUser(user);
    }

    /**
     * isLogin, isLoggedIn and isUserLogin all return this same check.
     */
    public boolean hasCurrentUser() {
        return ZalvoTiaApplication.currentUser != null;
    }

    public boolean isLogin() {
        return hasCurrentUser();
    }

    public boolean isLoggedIn() {
        return hasCurrentUser();
    }

    public boolean isUserLogin() {
        return hasCurrentUser();
    }

    public void setAutoLogin(boolean yesOrNo) {
        commonPrefs.setLogin(yesOrNo);
    }

    /**
     * The stealth state is stored as an int; only the value 1 counts as enabled.
     */
    public boolean isStealthEnabled() {
        return commonPrefs.getStealthState() == 1;
    }

    public void setNotifyEnabled(boolean yesOrNo) {
        commonPrefs.setNotificationEnabled(yesOrNo);
    }

    public boolean isNotifyEnabled() {
        return commonPrefs.isNotificationEnabled();
    }

    /**
     * First clears the flags and the in-memory user, then removes the stored user and releases the
     * database, clears notifications, and runs commonPrefs.clear() last.
     */
    public void logout() {
        setAutoLogin(false);
        setNotifyEnabled(false);
        isLoggedIn = false;
        isSessionValid = false;

        ZalvoTiaApplication.currentUser = null;
        UserGiftDbManager.getInstance(context).loadUser();
        UserGiftDbManager.getInstance(context).clearUserInfo();
        UserGiftDbManager.getInstance(context).release();
        ZalvoTiaApplication.clearNotifications();


        commonPrefs.clear();
    }

    /**
     * A null user is ignored. The stealth state and due time are copied into the preferences so
     * that isStealthEnabled matches the new user.
     */
    public void updateUser(UserBase user) {
        if (user != null) {
            ZalvoTiaApplication.currentUser = user;
            commonPrefs.setStealthState(user.getStealthState());
            commonPrefs.setStealthDueTime(user.getStealthDueTime());
            UserGiftDbManager.getInstance(context).updateUser(user);
        }
    }

    /**
     * Requires a current user, since currentUser is dereferenced. The new token is set in memory
     * first and then persisted.
     */
    public void updateToken(String token) {
        DebugLog.error("token updated");
        ZalvoTiaApplication.currentUser.setToken(token);
        UserGiftDbManager.getInstance(context).updateUser(ZalvoTiaApplication.currentUser);
    }

    /**
     * saveToken and setToken are both aliases for updateToken.
     */
    public void saveToken(String token) {
        updateToken(token);
    }

    public void setToken(String token) {
        updateToken(token);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Closes the user database kept open by the manager.
     */
    public void release() {
        UserGiftDbManager.getInstance(context).release();
    }

    /**
     * Writes the current user back to the database and re-copies its stealth values into the
     * preferences; with no user it does nothing.
     */
    public void refreshUser() {
        if (ZalvoTiaApplication.currentUser != null) {
            updateUser(ZalvoTiaApplication.currentUser);
        }
    }

    /**
     * True only with a logged-in user whose phone is non-empty; isBindPhone is an alias.
     */
    public boolean isPhoneBound() {
        return ZalvoTiaApplication.currentUser != null
                && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getPhone());
    }

    public boolean isBindPhone() {
        return isPhoneBound();
    }


    /**
     * Returns at once when no user is logged in. The request is sent with empty params and a 1000
     * timeout on its own client.
     */
    public void refreshUserInfo() {
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setTimeout(1000);
        NSRequestParams reqParams = new NSRequestParams();
        client.getRequest("https://api.liveapp.example/user/getuserinfo", reqParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Any exception thrown while parsing or merging is swallowed, leaving the
                    // current user as it was.
                    try {
                        UserInfoResult result = gson.fromJson(response,
                                UserInfoResult.class);
                        if (result != null) {
                            // 4101: the server issued a new token
                            if (result.getCode() == 4101) {
                                // The new token is saved through cacheManager; an empty token only
                                // shows a toast. Either way the profile merge below is skipped.
                                if (!TextUtils.isEmpty(result.getData().getToken())) {
                                    ZalvoTiaApplication.cacheManager.updateToken(result.getData().getToken());
                                } else {
                                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "token服务器异常");
                                }
                                return;
                            }
                            // Copies the server fields into the current user one by one. The
                            // avatar is the only field kept when the server's value is empty; all
                            // others are overwritten.
                            UserBase bean = result.getData();
                            ZalvoTiaApplication.currentUser.setMoney(bean.getMoney());
                            ZalvoTiaApplication.currentUser.setPhone(bean.getPhone());
                            ZalvoTiaApplication.currentUser.setNickname(bean.getNickname());
                            if (!TextUtils.isEmpty(bean.getHeadimage120())) {
                                ZalvoTiaApplication.currentUser.setAvatarUrl120(bean.getHeadimage120());
                            }
                            ZalvoTiaApplication.currentUser.setWealth(bean.getWealth());
                            ZalvoTiaApplication.currentUser.setWealthlevel(bean.getWealthlevel());
                            ZalvoTiaApplication.currentUser.setTokencoin(bean.getTokencoin());
                            ZalvoTiaApplication.currentUser.setNextlevelvalues(bean.getNextlevelvalues());
                            ZalvoTiaApplication.currentUser.setWealthlevel(bean.getWealthlevel());
                            ZalvoTiaApplication.currentUser.setSex(bean.getSex());
                            ZalvoTiaApplication.currentUser.setStealthState(bean.getStealthState());
                            ZalvoTiaApplication.currentUser.setStealthDueTime(bean.getStealthDueTime());
                            ZalvoTiaApplication.currentUser.setRid(bean.getRid());
                            ZalvoTiaApplication.currentUser.setIs_anchor(bean.getIs_anchor());
                            ZalvoTiaApplication.currentUser.setVipId(bean.getVipId());
                            ZalvoTiaApplication.currentUser.setIsCharge(bean.getIsCharge());
                            ZalvoTiaApplication.currentUser.setCredit(bean.getCredit());
                            ZalvoTiaApplication.currentUser.setIsCert(bean.getIsCert());
                            ZalvoTiaApplication.currentUser.setPictureState(bean.getPictureState());
                            ZalvoTiaApplication.currentUser.setPictureDueTime(bean.getPictureDueTime());
                            ZalvoTiaApplication.currentUser.setDt_ticket(bean.getDt_ticket());
                            // Persists the merged user; setIsOneBag runs after this call, so that
                            // value has been set only in memory at this point.
                            ZalvoTiaApplication.cacheManager.updateUser(ZalvoTiaApplication.currentUser);
                            ZalvoTiaApplication.currentUser.setIsOneBag(bean.getIsOneBag());
                        }

                    } catch (Exception e) {
                    }
                }

            }

            // A failed request is ignored, and the cached user stays unchanged.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

}
