/*
 * Connects the app's chat users to the RongIM kit, using the app's servers and a local friend
 * database. A session runs connectToRongYun with the token stored for the current user, and
 * getRongyunToken fetches a new one when RongIM rejects it. On a successful connect it opens the
 * database, reloads the friend list into it and publishes the user's own profile, then loads the
 * IM settings. getUserInfo resolves an id through the in-memory cache, then the friend table, then
 * the server, and every hit ends in RongIM.refreshUserInfoCache. The DAO and cache fields exist
 * only between openDB and closeDB, and the database helpers skip their reads and writes while
 * those fields are unset.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.IMConfigresultBean;
import com.ixvavel.sixninexiu.bean.IMTokenGetBean;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.im.db.AddFriendDao;
import com.ixvavel.sixninexiu.im.db.DBManager;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.im.db.FriendDao;
import com.ixvavel.sixninexiu.im.message.BlessingMessage;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IMUserInfoManager {
    private static final int ALL = 27;
    private static final int BLACKLIST = 16;
    private static final int FRIEND = 1;
    private static final int NONE = 0;
    private static IMUserInfoManager mInstans;
    /**
     * Set true after a friend-list response with code 200, even when its list is null. Set false
     * when the response is missing or has another code. A network failure leaves it unchanged.
     */
    public boolean fetchFriends;
    private boolean doingGetAllUserInfo = false;
    private DBManager mDBManager;
    private FriendDao mFriendDao;
    private SharedPreferences sp;

    public void setFetchFriends(boolean fetchFriends) {
        this.fetchFriends = fetchFriends;
    }
    /**
     * Created empty by openDB and dropped by closeDB. getUserInfo checks it before the database
     * and skips that step while it is null.
     */
    private LinkedHashMap<String, UserInfo> mUserInfoCache;
    private final Context mContext;

    /**
     * Only opens the "config" preferences. The database stays closed until openDB is called.
     */
    public IMUserInfoManager(Context context) {
        this.mContext = context;
        this.sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Lazily builds the shared instance from the application context. init replaces the instance
     * outright, so a caller holding an earlier reference keeps the old object and its database
     * state.
     */
    public static IMUserInfoManager getInstans() {
        if (mInstans == null) {
            mInstans = new IMUserInfoManager(ZalvoTiaApplication.appContext);
        }
        return mInstans;
    }

    public static void init(Context context) {
        mInstans = new IMUserInfoManager(context);
    }

    /**
     * Re-initialises only when there is no manager or the manager reports itself uninitialised, so
     * repeated calls are cheap. Each real open also starts a fresh empty cache and requests the
     * current user's profile through setUserInfoEngineListener.
     */
    public void openDB() {
        if (this.mDBManager == null || !this.mDBManager.isInitialized()) {
            this.mDBManager = DBManager.init(this.mContext);
            // This must run after mDBManager is assigned, because getFriendDao reads the DAO
            // session from it.
            this.mFriendDao = getFriendDao();
            this.mUserInfoCache = new LinkedHashMap<>();
            setUserInfoEngineListener();
        }
    }

    /**
     * Resets every field that openDB fills, so a later openDB sees a null manager and reopens.
     * Until then, DAO-based methods return null or do nothing.
     */
    public void closeDB() {
        Log.d("RRRRRR", "UserInfoManager closeDB");
        if (this.mDBManager != null) {
            this.mDBManager.uninit();
            this.mDBManager = null;
            this.mFriendDao = null;
        }
        if (this.mUserInfoCache != null) {
            this.mUserInfoCache.clear();
            this.mUserInfoCache = null;
        }
    }

    /**
     * Stops at the first tier that hits: memory cache, then the local friend row, then an
     * asynchronous server request. Nothing is returned; the name and portrait reach the kit
     * through RongIM.refreshUserInfoCache. An empty id does nothing.
     */
    public void getUserInfo(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (this.mUserInfoCache != null) {
                UserInfo userInfo = this.mUserInfoCache.get(userId);
                if (userInfo != null) {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    Log.d("RRRRRR", "UserInfoManager getUserInfo from cache " + userId + " " + userInfo.getName() + " " + userInfo.getPortraitUri());
                    return;
                }
            }
            Friend loadFriendByUid = getFriendByID(userId);
            if (loadFriendByUid != null) {
                String nickname = loadFriendByUid.getNickname();
                // A non-empty remark name overrides the nickname. For example, nickname "Ann" with
                // remark "Coworker" is shown as "Coworker".
                if (!TextUtils.isEmpty(loadFriendByUid.getRemark_name())) {
                    nickname = loadFriendByUid.getRemark_name();
                }
                UserInfo userInfo = new UserInfo(userId, nickname, Uri.parse(loadFriendByUid.getPortrait()));
                Log.d("im", "lUserInfoManager getUserInfo from Friend db " + userId + " " + userInfo.getName() + " " + userInfo.getPortraitUri());
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                return;
            }
            getUserInfoFromServer(userId);
        }
    }

    /**
     * A network that is still connecting counts as available. When there is no active network,
     * this returns false.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.mContext.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Downloads the whole friend list asynchronously and makes the local table match it. The
     * outcome is recorded in the fetchFriends flag.
     */
    public void fetchFriends() {
        NSHttpClient.getInstance().get("https://api.liveshow.example/im/getfriendlist", null, new BaseJsonHttpResponseHandler<FriendListBean>() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str, FriendListBean friendListBean) {
                // A null bean (from an unparseable body) and a non-200 code are both treated as
                // failure, and the table is not touched.
                if (friendListBean == null || friendListBean.getCode() != 200) {
                    IMUserInfoManager.this.setFetchFriends(false);
                    return;
                }
                List<FriendListBean.DataBean.FriendInfo> list = friendListBean.getData().getList();
                if (list != null) {
                    // Deleting first makes the table mirror the server, so friends removed
                    // remotely disappear locally. When the list is null this step is skipped and
                    // the old rows stay.
                    IMUserInfoManager.this.syncDeleteFriends();
                    IMUserInfoManager.this.addFriends(list);
                    Log.e("RRRRRR", "fetchFriends == " + list.size());
                }
                IMUserInfoManager.this.setFetchFriends(true);
            }

            @Override
            public void onFailure(int i, Header[] headerArr, Throwable th, String str, FriendListBean friendListBean) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接出错!请重试!");
            }

            // Returns null on malformed JSON instead of throwing, so onSuccess receives null and
            // handles it like a non-200 response.
            @Override
            protected FriendListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                FriendListBean friendListBean = null;
                try {
                    friendListBean = new GsonBuilder().create().fromJson(rawJsonData, FriendListBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "好友列表数据解析出错");
                    e.printStackTrace();
                }
                return friendListBean;
            }
        });
    }

    /**
     * Reports failure through onFail, which forwards to onError with a null message. A null
     * callback is ignored.
     */
    private void onCallBackFail(ResultCallback<?> resultCallback) {
        if (resultCallback != null) {
            resultCallback.onFail(null);
        }
    }

    /**
     * Returns every stored friend row, or null while the database is closed.
     */
    @Deprecated
    public List<Friend> getFriends() {
        if (this.mFriendDao != null) {
            Log.e("RRRRRR", "getFriends ==" + this.mFriendDao.loadAll().size());
            return this.mFriendDao.loadAll();
        }
        Log.e("RRRRRR", "getFriends == null" );
        return null;
    }

    /**
     * Maps each server entry to a Friend and upserts all of them in one transaction. Rows whose
     * primary key already exists are replaced, and other existing rows are kept. A null or empty
     * input yields a new empty list. The built list is returned even when the database is closed
     * and nothing was written.
     */
    public List<Friend> addFriends(List<FriendListBean.DataBean.FriendInfo> list) {
        if (list == null || list.size() <= 0) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        for (FriendListBean.DataBean.FriendInfo friendInfo : list) {
            Friend friend = new Friend(friendInfo.getUid(), friendInfo.getNickname(), friendInfo.getPortrait(), friendInfo.getWealthlevel(), friendInfo.getRemark_name(), friendInfo.getIs_black(), friendInfo.getFirst_case(), friendInfo.getIs_anchor(), friendInfo.getAccountid(), friendInfo.getFamilyBadge(), friendInfo.getFid(), friendInfo.getVipid(), friendInfo.getRid());
            arrayList.add(friend);
        }
        if (!(arrayList.size() <= 0 || this.mFriendDao == null)) {
            this.mFriendDao.insertOrReplaceInTx(arrayList);
        }
        return arrayList;
    }

    /**
     * Like addFriends, but it clears the table before inserting, so the stored friends are fully
     * replaced. For a null or empty input it returns null and leaves the table untouched.
     */
    public List<Friend> addAllFriends(List<FriendListBean.DataBean.FriendInfo> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (FriendListBean.DataBean.FriendInfo friendInfo : list) {
            Friend friend = new Friend(friendInfo.getUid(), friendInfo.getNickname(), friendInfo.getPortrait(), friendInfo.getWealthlevel(), friendInfo.getRemark_name(), friendInfo.getIs_black(), friendInfo.getFirst_case(), friendInfo.getIs_anchor(), friendInfo.getAccountid(), friendInfo.getFamilyBadge(), friendInfo.getFid(), friendInfo.getVipid(), friendInfo.getRid());
            arrayList.add(friend);
        }
        if (!(arrayList.size() <= 0 || this.mFriendDao == null)) {
            syncDeleteFriends();
            Log.e("RRRRRR", "addAllFriends == " + arrayList.size());
            this.mFriendDao.insertOrReplaceInTx(arrayList);
        }
        return arrayList;
    }

    /**
     * Starts a friend refresh only when a network is available. Otherwise nothing is requested and
     * the fetchFriends flag keeps its previous value.
     */
    public void getAllUserInfo() {
        if (isNetworkConnected()) {
            this.doingGetAllUserInfo = true;
            fetchFriends();
        }
    }

    /**
     * Removes all friend rows. Does nothing while the database is closed.
     */
    public void syncDeleteFriends() {
        if (this.mFriendDao != null) {
            this.mFriendDao.deleteAll();
        }
    }

    public void deleteFriends() {
        if (this.mFriendDao != null) {
            this.mFriendDao.deleteAll();
        }
    }

    /**
     * Looks the row up by uid first and deletes it only if it exists, so an unknown or empty uid
     * does nothing.
     */
    public void deleteFriendByID(String uid) {
        Friend friendByID;
        if (this.mFriendDao != null && (friendByID = getFriendByID(uid)) != null) {
            this.mFriendDao.delete(friendByID);
        }
    }

    /**
     * Returns null until a manager with a live DAO session exists. openDB stores the result in
     * mFriendDao.
     */
    public FriendDao getFriendDao() {
        if (this.mDBManager == null || this.mDBManager.getDaoSession() == null) {
            return null;
        }
        return this.mDBManager.getDaoSession().getFriendDao();
    }

    private AddFriendDao getaddFriendDao() {
        if (this.mDBManager == null || this.mDBManager.getDaoSession() == null) {
            return null;
        }
        return this.mDBManager.getDaoSession().getAddFriendDao();
    }

    /**
     * Fetches one user's profile asynchronously and pushes it into RongIM's cache, preferring a
     * non-empty remark name as getUserInfo does. Failures, non-200 codes and empty data are logged
     * or ignored, so the kit keeps whatever it already had. The result is not written to the
     * friend table or the memory cache.
     */
    public void getUserInfoFromServer(final String uid) {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("uid", uid);
        client.get("https://api.liveshow.example/im/getuserinfo", nSRequestParams, new BaseJsonHttpResponseHandler<IMUserInfoBean>() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str, IMUserInfoBean iMUserInfoBean) {
                if (iMUserInfoBean == null || iMUserInfoBean.getCode() != 200 || iMUserInfoBean.getData() == null) {
                    Log.d("im", "getfromServer error ");
                    return;
                }
                String nickname = iMUserInfoBean.getData().getNickname();
                if (!TextUtils.isEmpty(iMUserInfoBean.getData().getRemark_name())) {
                    nickname = iMUserInfoBean.getData().getRemark_name();
                }
                UserInfo userInfo = new UserInfo(uid, nickname, Uri.parse(iMUserInfoBean.getData().getPortrait()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                Log.d("im", "UserInfoManager getUserInfo from network " + userInfo.getUserId() + " " + userInfo.getName() + " " + userInfo.getPortraitUri());
            }

            @Override
            public void onFailure(int i, Header[] headerArr, Throwable th, String str, IMUserInfoBean iMUserInfoBean) {
            }

            @Override
            protected IMUserInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.e("RRRRRR", rawJsonData);
                IMUserInfoBean rb = null;
                try {
                    rb = new GsonBuilder().create().fromJson(rawJsonData, IMUserInfoBean.class);
                } catch (JsonSyntaxException exception) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "解析数据出错!");
                    exception.printStackTrace();
                }
                return rb;
            }
        });
    }

    /**
     * Expects at most one row per uid. Returns null for an empty uid, a missing row or a closed
     * database.
     */
    public Friend getFriendByID(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        if (this.mFriendDao != null) {
            return this.mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(uid)).unique();
        }
        return null;
    }

    /**
     * Runs synchronously despite the callback. An empty uid reports onError(null); otherwise
     * onCallback receives the row, or null when there is no row or the database is closed.
     */
    public void getFriendByID(String uid, ResultCallback<Friend> resultCallback) {
        if (TextUtils.isEmpty(uid)) {
            if (resultCallback != null) {
                resultCallback.onError(null);
            }
        } else {
            Friend friend = this.mFriendDao != null ? this.mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(uid)).unique() : null;
            if (resultCallback != null) {
                resultCallback.onCallback(friend);
            }
        }
    }

    /**
     * Requests the logged-in user's profile and publishes it to RongIM under the current uid. A
     * response code of 4101 is handled as a token update instead, with a toast when that token is
     * empty. Any other code is read as profile data. Parse errors are swallowed, and nothing
     * happens when no user is logged in.
     */
    public void setUserInfoEngineListener() {
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        NSHttpClient client = NSHttpClient.getInstance();
        client.setTimeout(1000);
        client.get("https://api.liveshow.example/user/getuserinfo", new NSRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    try {
                        UserInfoResult userInfoResult = gson.fromJson(responseString, UserInfoResult.class);
                        if (userInfoResult != null) {
                            if (userInfoResult.getCode() == 4101) {
                                if (!TextUtils.isEmpty(userInfoResult.getData().getToken())) {
                                    ZalvoTiaApplication.cacheManager.updateToken(userInfoResult.getData().getToken());
                                    return;
                                } else {
                                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "token服务器异常");
                                    return;
                                }
                            } else {
                                UserBase data = userInfoResult.getData();
                                // The id comes from the locally stored current user, not from the
                                // response, so the profile is filed under the logged-in uid.
                                UserInfo userInfo = new UserInfo("" + ZalvoTiaApplication.currentUser.getUid(), data.getNickname(), Uri.parse(data.getHeadimage120()));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }

            @Override
            public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
            }
        });
    }

    /**
     * Posts the new remark name for dstUid and passes the parsed result to the callback. The
     * callback must be non-null, because both outcomes call it directly. A malformed body reaches
     * onSuccess as null.
     */
    public void setFriendRemark(final ResultCallback resultCallback, String dstUid, String remarkName) {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("dstuid", dstUid);
        nSRequestParams.put("remark_name", remarkName);
        client.post("https://api.liveshow.example/im/setFriendRemarkName", nSRequestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str, BaseResultInfo baseResultInfo) {
                resultCallback.onSuccess(baseResultInfo);
            }

            @Override
            public void onFailure(int i, Header[] headerArr, Throwable th, String str, BaseResultInfo baseResultInfo) {
                resultCallback.onFailure();
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = new GsonBuilder().create().fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return baseResultInfo;
            }
        });
    }

    /**
     * Fetches a fresh IM token, stores it for the current user, then reconnects. It requires a
     * logged-in user, and connectToRongYun calls it when the stored token is rejected.
     */
    public void getRongyunToken() {
        NSHttpClient.getInstance().get("https://api.liveshow.example/im/gettoken", null, new BaseJsonHttpResponseHandler<IMTokenGetBean>() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str, IMTokenGetBean iMTokenGetBean) {
                if (iMTokenGetBean != null && iMTokenGetBean.getCode() == 200) {
                    String im_token = iMTokenGetBean.getData().getIm_token();
                    // The key is the uid as a string, and connectToRongYun reads the token back
                    // with the same key.
                    UserConfig.getInstance().saveString("" + ZalvoTiaApplication.currentUser.getUid(), im_token);
                    IMUserInfoManager.this.connectToRongYun();
                }

            }
            @Override
            public void onFailure(int i, Header[] headerArr, Throwable th, String str, IMTokenGetBean iMTokenGetBean) {
            }
            @Override
            protected IMTokenGetBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                IMTokenGetBean rb = null;
                try {
                    rb = new GsonBuilder().create().fromJson(rawJsonData, IMTokenGetBean.class);
                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "聊天验证信息获取失败，请退出重试");
                }
                return rb;
            }
        });
    }

    /**
     * Connects with the token stored under the current user's uid, so a user must be logged in. On
     * success it syncs the database and profile first, then loads the IM settings.
     */
    public void connectToRongYun() {
        RongIM.connect(UserConfig.getInstance().getString("" + ZalvoTiaApplication.currentUser.getUid()), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                IMUserInfoManager.this.getRongyunToken();
                DebugLog.debugWithTag("RRRRRR", "IM onTokenIncorrect");
            }

            @Override
            public void onSuccess(final String userId) {
                DebugLog.errorWithTag("RRRRRR", "im connect onSuccess" + "userid:" + userId);
                IMUserInfoManager.this.syncUserInfo(userId);
                IMUserInfoManager.this.getUserConfig();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DebugLog.debugWithTag("RRRRRR", "RongIMClient ==" + errorCode);
            }
        });
    }

    /**
     * Loads the user's IM settings. The friend-request type is parsed as an integer and defaults
     * to 1 when empty. Stranger chat value 1 calls setReciveStrangers(true) and 2 calls it with
     * false; any other value leaves the setting unchanged.
     */
    public void getUserConfig() {
        NSHttpClient.getInstance().get("https://api.liveshow.example/im/getUserConfig", null, new BaseJsonHttpResponseHandler<IMConfigresultBean>() {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str, IMConfigresultBean iMConfigresultBean) {
                if (iMConfigresultBean != null && iMConfigresultBean.getCode() == 200) {
                    if (!TextUtils.isEmpty(iMConfigresultBean.getData().getFriendRequestConfig())) {
                        UserConfig.getInstance().setAddFriendType(Integer.parseInt(iMConfigresultBean.getData().getFriendRequestConfig()));
                    } else {
                        UserConfig.getInstance().setAddFriendType(1);
                    }
                    if (iMConfigresultBean.getData().getStrangerChatConfig() == 1) {
                        IMAppContext.getInstance().setReciveStrangers(true);
                    } else if (iMConfigresultBean.getData().getStrangerChatConfig() == 2) {
                        IMAppContext.getInstance().setReciveStrangers(false);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headerArr, Throwable th, String str, IMConfigresultBean iMConfigresultBean) {
            }

            @Override
            protected IMConfigresultBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                IMConfigresultBean iMConfigresultBean = null;
                try {
                    iMConfigresultBean = new GsonBuilder().create().fromJson(rawJsonData, IMConfigresultBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return iMConfigresultBean;
            }
        });
    }

    // These fixed IDs always count as friends.
    public boolean hasFriend(String uid) {
        return !TextUtils.isEmpty(uid) && (uid.equals("100000") || uid.equals("200000") || uid.equals("300000") || uid.equals("400000") || getFriendByID(uid) != null);
    }

    /**
     * Closes the database before logging out of RongIM. openDB must run again before friend
     * lookups work.
     */
    public void quit() {
        closeDB();
        RongIM.getInstance().logout();
    }

    /**
     * Works on the shared instance, which is this object unless init has replaced it. The database
     * is opened before the friend fetch, so the DAO exists when the asynchronous response is
     * written. The connect callback's userId is paired with the locally stored nickname and
     * avatar.
     */
    private void syncUserInfo(String userId) {
        getInstans().openDB();
        getInstans().getAllUserInfo();
        if (ZalvoTiaApplication.currentUser != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, ZalvoTiaApplication.currentUser.getNickname(), Uri.parse(ZalvoTiaApplication.currentUser.getAvatarUrl120())));
        }
    }

    /**
     * Does nothing when logged out. A logged-in user below wealth level 3 gets a toast instead of
     * a chat: level 2 is refused, and level 3 opens the chat.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        if (ZalvoTiaApplication.cacheManager.isLogin()) {
            if (ZalvoTiaApplication.currentUser.getWealthlevel() < 3) {
                DisplayUtil.showCustomToast("三富以下不能私聊");
            } else {
                RongIM.getInstance().startPrivateChat(context, targetId, title);
            }
        }
    }

    /**
     * Sends a BlessingMessage as a private message with fixed push texts. Nothing is sent when
     * logged out. Success is toasted only when op_type is 1, and errors are ignored.
     */
    public static void sendBlessBagMsg(final Context context, String targetId, String content, final int op_type, int bagType) {
        if (ZalvoTiaApplication.cacheManager.isLogin()) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, BlessingMessage.obtain(content, bagType, op_type)), "您有一条新消息!", "您有一条新消息", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    if (op_type == 1) {
                        ToastUtil.showShortToast(context, "发送成功");
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * onFail and onCallback are fixed entry points that forward to onError and onSuccess, so
     * subclasses implement only the three abstract methods. setFriendRemark calls onSuccess and
     * onFailure directly.
     */
    abstract static class ResultCallback<T> {

        public static class Result<T> {
            public T t;
        }

        public abstract void onError(String str);

        public abstract void onFailure();

        public abstract void onSuccess(T t);

        ResultCallback() {
        }

        public void onFail(String str) {
            onError(str);
        }

        public void onCallback(T t) {
            onSuccess(t);
        }
    }
}
