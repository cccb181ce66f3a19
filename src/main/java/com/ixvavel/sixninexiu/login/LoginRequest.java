/*
 * Wraps the app's account HTTP calls: sending verification codes, password registration and login,
 * third-party login, fetching a random nickname, and one-key registration. Each call builds
 * NSRequestParams, sends them through a new NSHttpClient, and reads a JSON reply that must carry
 * code 200 to count as success. User calls also need a data object, which is mapped to a UserBase.
 * A parsed user then updates shared state: it is saved through ZalvoTiaApplication.cacheManager,
 * fragment refresh flags are set, a game preference is removed, and login and badge messages are
 * posted on MessageBus. The registration paths also bump a date-plus-digit counter kept under the
 * RC key in PropertiesConfig.
 */
package com.ixvavel.sixninexiu.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.database.NotificationDatabase;
import com.ixvavel.sixninexiu.fragment.AttentionFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallAttentionFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and has no fields of its own; each request's state lives in its
 * anonymous handler, and results leave through ZalvoTiaApplication, PropertiesConfig, MessageBus
 * and the fragments' static flags.
 */
public class LoginRequest {

    /**
     * Selects which verification-code endpoint sendAuthCode calls, and whether that call goes out
     * as GET or POST.
     */
    public enum AuthCodeType {REGISTER, BINDING, UNBINDING, FIND}

    /**
     * Result sink shared by every request here. success receives the string "200" from
     * sendAuthCode or a parsed UserBase from the other calls. error receives a code chosen in this
     * class: 4400 for an empty body or a reply without code, 4130 for a JSONException, and 4201
     * for an HTTP failure. neterror carries the server's own non-200 code and message.
     */
    public interface LoginCallback {
        void success(Object obj);

        void error(int code);

        /**
         * Called only after the reply parsed and carried a code other than 200. If that reply has
         * no message, getString throws first and the caller gets error(4130) instead.
         */
        void neterror(int code, String msg);
    }

    /**
     * Requests a verification code for the given mobile number. uid is added only while
     * currentUser is set, and shuMeiDeviceId is always sent. If type is null, no branch below
     * matches, so nothing is sent and callback is never invoked.
     */
    public static void sendAuthCode(final AuthCodeType type, String number, final LoginCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", number);
        if (ZalvoTiaApplication.currentUser != null)
            params.put("uid", ZalvoTiaApplication.currentUser.getUid() + "");
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {

            // An HTTP success still needs a JSON body whose code is 200. The reply's data is
            // ignored, and success receives the fixed string "200".
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                LogUtil.info("phoneRegisterUser", "responseString" + responseString);
                // Covers both a null and an empty body. It returns early so that new JSONObject is
                // never handed an empty string.
                if (TextUtils.isEmpty(responseString)) {
                    callback.error(4400);
                    return;
                }
                JSONObject obj;
                try {
                    obj = new JSONObject(responseString);
                    // optInt returns 0 when code is present but not numeric, so such a reply is
                    // sent to neterror with code 0.
                    if (obj.has("code")) {
                        int code = obj.optInt("code");
                        if (code == 200) {
                            callback.success("200");
                        } else {
                            callback.neterror(code, obj.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for malformed JSON, and also for a non-200 reply that lacks message.
                    callback.error(4130);
                }
            }

            // Transport or HTTP-status failure. The body is not inspected, so any server message
            // is lost and the caller only sees 4201.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                LogUtil.info("phoneRegisterUser", "onFailure");
                callback.error(4201);
            }
        };
        // The enum constant is the receiver of equals, so a null type just fails every comparison.
        // BINDING and REGISTER go out by GET, and UNBINDING and FIND by POST.
        if (AuthCodeType.BINDING.equals(type)) {
            client.getRequest("https://api.liveshow.example/message/msgBindingSend", params, handler);
        } else if (AuthCodeType.REGISTER.equals(type)) {
            client.getRequest("https://api.liveshow.example/message/msgRegistSend", params, handler);
        } else if (AuthCodeType.UNBINDING.equals(type)) {
            client.postRequest("https://api.liveshow.example/message/msgUnBindingSend".toString(), params, handler);
        } else if (AuthCodeType.FIND.equals(type)) {
            client.postRequest("https://api.liveshow.example/message/msgFindPwdSend".toString(), params, handler);
        }
    }

    /**
     * Registers an account by name and password. icode is sent only when it is non-empty, and
     * channel, cid when available, and the device id are always added. After a code-200 reply the
     * RC counter is bumped and the user is saved with the password given here. Error replies reach
     * only the callback and leave cache, flags and broadcasts untouched.
     */
    public static void register(String nickName, final String password, String icode, final LoginCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("accountname", nickName);
        params.put("password", password);
        if (!TextUtils.isEmpty(icode))
            params.put("icode", icode);
        params.put("channel", ZalvoTiaApplication.channelName);
        if (ZalvoTiaApplication.pushClientId != null)
            params.put("cid", ZalvoTiaApplication.pushClientId);
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);

        client.postRequest("https://api.liveshow.example/oAuth/regLogin/register", params,
                new BaseJsonHttpResponseHandler<UserBase>() {

                    // Each request gets its own handler instance, so this field belongs to a
                    // single request. It stays null unless a code-200 reply with data was mapped,
                    // and onSuccess checks that before touching shared state.
                    private UserBase user;
                    private int code;

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // isFailure is passed along, but parseUser applies the same checks whatever
                    // its value.
                    @Override
                    protected UserBase parseResponse(String responseString, boolean isFailure) throws Throwable {
                        return parseUser(responseString, isFailure);
                    }

                    protected UserBase parseUser(String responseString, boolean isFailure) throws Throwable {
                        // Returning null here makes onSuccess skip every side effect; the callback
                        // has already been told through error(4400).
                        if (TextUtils.isEmpty(responseString)) {
                            callback.error(4400);
                            return null;
                        }
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseString);
                            if (obj.has("code")) {
                                code = obj.optInt("code");
                                if (code == 200) {
                                    //RC 保存当天日期加计数
                                    String num = PropertiesConfig.getInstance().getProperty("RC");
                                    // RC holds a date string followed by one digit. With today as
                                    // D: a stored D3 gives registeredDate D and a count of 3, so
                                    // D4 is written. A stored D5 is left unchanged, which caps the
                                    // count at 5. Another date, or no value, resets it to D1. The
                                    // cap keeps the count within the single trailing character
                                    // that this parsing reads.
                                    if (!TextUtils.isEmpty(num)) {
                                        String registeredDate = num.substring(0, num.length() - 1);
                                        if (registeredDate.equals(DisplayUtil.getTodayDate2())) {
                                            Integer expose_count = Integer.valueOf(num.charAt(num.length() - 1) - '0');
                                            if (expose_count < 5) {
                                                expose_count = Integer.valueOf(num.charAt(num.length() - 1) - '0');
                                                PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() +
                                                        (expose_count + 1));
                                            }
                                        } else {
                                            PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + 1 + "");
                                        }
                                    } else {
                                        PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + 1 + "");
                                    }
                                    // A reply without data throws JSONException and is reported as
                                    // 4130. The RC counter has already been updated by then.
                                    JSONObject userJson = obj.getJSONObject("data");
                                    user = parseUserFull(userJson);
                                } else {
                                    callback.neterror(code, obj.getString("message"));
                                }
                            } else {
                                callback.error(4400);
                            }
                        } catch (JSONException e) {
                            callback.error(4130);
                        }
                        return user;
                    }

                    // HTTP-level failure. It reports 4201 even when parseUser has already called
                    // back for the same body.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserBase arg4) {
                        callback.error(4201);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, UserBase userBase) {
                        if (userBase != null) {
                            ZalvoTiaApplication.setOnkeyRegistChangePwd(false);
                            ZalvoTiaApplication.setUseOnkeyRegist(true);
                            ZalvoTiaApplication.cacheManager.saveUser(userBase, password, "", "zalvotia");
                            callback.success(userBase);
                            // Plain static flags that those fragments read later; they are set
                            // here after the callback has returned.
                            LiveHallAttentionFragment.needRefresh = true;
                            PersonalFragment.needRefresh = true;
                            AttentionFragment.needsRefresh = true;
                            // Removes the game preference stored under this uid's decimal string.
                            MySharedPrefs.removeGameValue(ZalvoTiaApplication.appContext, userBase.getUid() + "");
                            // Posts the login refresh, then a separate badge-refresh message with
                            // no payload.
                            broadcastLoginRefresh();
                            MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null);
                        }
                    }
                }
        );
        // Tracked right after postRequest returns, whatever the reply turns out to be.
        StatisticsUtil.onEventAndTrack("603");
    }

    /**
     * Password login. Unlike register, it sends no channel, leaves the RC counter and one-key
     * flags alone, and on success also starts the IM token fetch and message connection.
     */
    public static void login(String nickName, final String password, final LoginCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("accountname", nickName);
        params.put("password", password);
        if (ZalvoTiaApplication.pushClientId != null)
            params.put("cid", ZalvoTiaApplication.pushClientId);
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);

        client.postRequest("https://api.liveshow.example/oAuth/regLogin/login", params,
                new BaseJsonHttpResponseHandler<UserBase>() {

                    private UserBase user;
                    private int code;

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected UserBase parseResponse(String responseString, boolean isFailure) throws Throwable {
                        return parseUser(responseString, isFailure);
                    }

                    // Same parsing rules as register, without the counter update.
                    protected UserBase parseUser(String responseString, boolean isFailure) throws Throwable {
                        if (TextUtils.isEmpty(responseString)) {
                            callback.error(4400);
                            return null;
                        }
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseString);
                            if (obj.has("code")) {
                                code = obj.optInt("code");
                                if (code == 200) {
                                    JSONObject userJson = obj.getJSONObject("data");
                                    user = parseUserFull(userJson);
                                } else {
                                    callback.neterror(code, obj.getString("message"));
                                }
                            } else {
                                callback.error(4400);
                            }
                        } catch (JSONException e) {
                            callback.error(4130);
                        }
                        return user;
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserBase arg4) {
                        Log.i("LoginRequest", "用户登录请求 失败");
                        callback.error(4201);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, UserBase userBase) {
                        // callback.success runs before the user is saved through cacheManager,
                        // which is the reverse of the order used in register.
                        if (userBase != null) {
                            Log.i("LoginRequest", "用户登录请求 返回  UserBase对象" + userBase.toString());
                            callback.success(userBase);
                            ZalvoTiaApplication.cacheManager.saveUser(userBase, password, "", "zalvotia");
                            LiveHallAttentionFragment.needRefresh = true;
                            PersonalFragment.needRefresh = true;
                            AttentionFragment.needsRefresh = true;
                            MySharedPrefs.removeGameValue(ZalvoTiaApplication.appContext, userBase.getUid() + "");
                            broadcastLoginRefresh();
                            MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null);

                            //获取融云token
                           IMUserInfoManager.getInstans().getRongyunToken();
                            //连接融云
                            IMAppContext.getInstance().initMsg();

                        } else {
                            // Reached when parsing produced no user; parseUser has already told
                            // the callback why.
                            Log.i("LoginRequest", "用户登录请求 返回  UserBase对象失败");
                        }
                    }
                }
        );
        // The same event id is used for third-party login.
        StatisticsUtil.onEventAndTrack("602");
    }

    /**
     * Passes an empty nickname, which thirdPartyLogin's isEmpty check drops, so no nickname
     * parameter is sent.
     */
    public static void thirdPartyLoginNoNickname(String openID, String accessToken, String source, LoginCallback callback) {
        thirdPartyLogin(openID, accessToken, source, "", callback);
    }

    /**
     * Logs in with a third-party openID, access token and source name. nickname is added only when
     * it is non-empty. channel, cid when available, and the device id are always sent.
     */
    public static void thirdPartyLogin(final String openID, String accessToken, final String source, String nickName, final LoginCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("openid", openID);
        params.put("accesstoken", accessToken);
        params.put("source", source);
        params.put("channel", ZalvoTiaApplication.channelName);
        if (ZalvoTiaApplication.pushClientId != null)
            params.put("cid", ZalvoTiaApplication.pushClientId);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);
        client.postRequest("https://api.liveshow.example/oAuth/thirdLogin", params,
                new BaseJsonHttpResponseHandler<UserBase>() {

                    private UserBase user;
                    private int code;

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected UserBase parseResponse(String responseString, boolean isFailure) throws Throwable {
                        return parseUser(responseString, isFailure);
                    }

                    protected UserBase parseUser(String responseString, boolean isFailure) throws Throwable {
                        DebugLog.infoWithTag("LoginRequest", "用户第三方登录请求 返回数据解析  ");
                        if (TextUtils.isEmpty(responseString)) {
                            callback.error(4400);
                            return null;
                        }
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseString);
                            if (obj.has("code")) {
                                code = obj.optInt("code");
                                if (code == 200) {
                                    JSONObject userJson = obj.getJSONObject("data");
                                    user = parseUserFull(userJson);
                                } else {
                                    callback.neterror(code, obj.getString("message"));
                                }
                            } else {
                                callback.error(4400);
                            }
                        } catch (JSONException e) {
                            callback.error(4130);
                        }
                        return user;
                    }


                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserBase arg4) {
                        Log.i("LoginRequest", "用户第三方登录请求 失败");
                        callback.error(4201);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] arg1, String rawJsonResponse, UserBase userBase) {
                        if (userBase != null) {

                            Log.i("LoginRequest", "用户第三方登录请求  返回  UserBase对象" + userBase.getUid() + "::" + userBase.getAccountid());
                            ZalvoTiaApplication.setOnkeyRegistChangePwd(false);
                            ZalvoTiaApplication.setUseOnkeyRegist(true);
                            // Saved with an empty password and with openID and source as the last
                            // two arguments. The password paths pass "" and "zalvotia" in those
                            // places.
                            ZalvoTiaApplication.cacheManager.saveUser(userBase, "", openID, source);
                            callback.success(userBase);
                            LiveHallAttentionFragment.needRefresh = true;
                            PersonalFragment.needRefresh = true;
                            AttentionFragment.needsRefresh = true;
                            MySharedPrefs.removeGameValue(ZalvoTiaApplication.appContext, userBase.getUid() + "");
                            broadcastLoginRefresh();
                            MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null);
                        } else {
                            // Logs the raw body and status to help trace why no user came back.
                            Log.i("LoginRequest", "用户第三方登录请求 返回  UserBase对象失败" + rawJsonResponse + "++++" + statusCode);
                        }
                    }
                }
        );
        StatisticsUtil.onEventAndTrack("602");
    }

    /**
     * Asks the server for a generated account and returns it as a UserBase mapped by
     * parseUserBasic, with no caching or broadcasts. Before the request it resets RC to today's
     * date with a count of 1. A later oneKeyRegister on the same day therefore reads D1 and writes
     * D2.
     */
    public static void fetchRandomNickname(final LoginCallback callback) {
        PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + 1 + "");

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // GET with no parameters of its own.
        client.getRequest("https://api.liveshow.example/index.php/auth/getRandNickname", params, new BaseJsonHttpResponseHandler<UserBase>() {

            private UserBase user;
            private int code;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected UserBase parseResponse(String responseString, boolean isFailure) throws Throwable {
                return parseUser(responseString, isFailure);
            }

            protected UserBase parseUser(String responseString, boolean isFailure) throws Throwable {
                Log.i("LoginRequest", "获取一键注册帐号信息返回数据解析  ");

                if (TextUtils.isEmpty(responseString)) {
                    callback.error(4400);
                    return null;
                }
                JSONObject obj;
                try {
                    obj = new JSONObject(responseString);
                    if (obj.has("code")) {
                        code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject userJson = obj.getJSONObject("data");
                            // The basic mapping reads the plain headimage and password keys and
                            // touches no notification state.
                            user = parseUserBasic(userJson);
                        } else {
                            callback.neterror(code, obj.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
                } catch (JSONException e) {
                    callback.error(4130);
                }
                return user;
            }


            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserBase arg4) {
                Log.i("LoginRequest", "获取一键注册帐号信息失败");
                callback.error(4201);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, UserBase userBase) {
                Log.i("LoginRequest", "获取一键注册帐号信息返回成功 ");

                // The callback receives the suggested account only; the caller decides whether to
                // go on to oneKeyRegister.
                if (userBase != null) {
                    Log.i("LoginRequest", "获取一键注册帐号信息返回  UserBase对象" + userBase.toString());
                    callback.success(userBase);
                } else {
                    Log.i("LoginRequest", "获取一键注册帐号信息返回  UserBase对象失败");
                }
            }
        }
        );
    }

    /**
     * Registers with a nickname and avatar, signing the request locally. It updates the RC counter
     * before sending, whatever the reply, and on success marks the session logged in and saves the
     * user without a password.
     */
    public static void oneKeyRegister(String nickName, String headImage, final LoginCallback callback) {
        //RC 保存当天日期加计数
        String registeredDate = "";
        Integer expose_count = 0;
        String num = PropertiesConfig.getInstance().getProperty("RC");
        if (!TextUtils.isEmpty(num)) {
            registeredDate = num.substring(0, num.length() - 1);
            if (registeredDate.equals(DisplayUtil.getTodayDate2())) {
                // Same single-digit parsing and cap of 5 as in register, but applied here before
                // the request is made.
                expose_count = Integer.valueOf(num.charAt(num.length() - 1) - '0');
                if (expose_count < 5) {
                    expose_count = Integer.valueOf(num.charAt(num.length() - 1) - '0');
                    PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + (expose_count + 1));
                }
            } else {
                PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + 1 + "");
            }
        } else {
            PropertiesConfig.getInstance().setProperty("RC", DisplayUtil.getTodayDate2() + 1 + "");
        }

        NSHttpClient client = NSHttpClient.create();
        // regist_type and sex only feed the signature; neither is sent as a parameter.
        String regist_type = "MOBILE";
        String sex = "1";
        // substring(2) drops the first two characters of nickName and throws if it is shorter than
        // two. For nickName "abXY" and headImage "h.png" the signed text is
        // "REGISTKEYMOBILEnicknameXYheadimageh.pngsex1".
        String sourceString = "REGISTKEY" + regist_type + "nickname" + nickName.substring(2) + "headimage" + headImage + "sex" + sex;
        NSRequestParams params = new NSRequestParams();
        // The one-argument URLEncoder.encode uses the platform default charset. The signature
        // above is built from the unencoded text.
        params.put("nickname", URLEncoder.encode(nickName));
        params.put("headimage", headImage);
        // sign is the first 10 hex characters of the lower-case MD5, upper-cased. For example, a
        // digest string starting 0a1b2c3d4e gives 0A1B2C3D4E.
        params.put("sign", md5(sourceString).substring(0, 10).toUpperCase());
        params.put("channel", ZalvoTiaApplication.channelName);
        if (ZalvoTiaApplication.pushClientId != null)
            params.put("cid", ZalvoTiaApplication.pushClientId);
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);

        client.getRequest("https://api.liveshow.example/index.php/auth/oneKeyRegist", params, new BaseJsonHttpResponseHandler<UserBase>() {

                    private UserBase user;
                    private int code;

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected UserBase parseResponse(String responseString, boolean isFailure) throws Throwable {
                        return parseUser(responseString, isFailure);
                    }

                    protected UserBase parseUser(String responseString, boolean isFailure) throws Throwable {
                        Log.i("LoginRequest", "一键注册 返回数据解析  ");
                        if (TextUtils.isEmpty(responseString)) {
                            callback.error(4400);
                            return null;
                        }
                        JSONObject obj;
                        try {
                            obj = new JSONObject(responseString);
                            if (obj.has("code")) {
                                code = obj.optInt("code");
                                if (code == 200) {
                                    JSONObject userJson = obj.getJSONObject("data");
                                    // This mapper also reloads the notification lists and posts a
                                    // message-center refresh while the reply is being parsed.
                                    user = parseUserBasicAndCache(userJson);
                                } else {
                                    callback.neterror(code, obj.getString("message"));
                                }
                            } else {
                                callback.error(4400);
                            }
                        } catch (JSONException e) {
                            callback.error(4130);
                        }
                        return user;
                    }


                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserBase arg4) {
                        Log.i("LoginRequest", "一键注册 失败");
                        callback.error(4201);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, UserBase userBase) {
                        Log.i("LoginRequest", "一键注册 请求返回成功 ");

                        // Only a mapped user gets here. isLoggedIn is set directly on
                        // UserSessionManager before the callback runs, and the user is then saved
                        // with an empty password and openid and "zalvotia" as the last argument.
                        if (userBase != null) {
                            UserSessionManager cache = ZalvoTiaApplication.cacheManager;
                            UserSessionManager.isLoggedIn = true;
                            Log.i("LoginRequest", "一键注册 返回  UserBase对象" + userBase.toString());
                            callback.success(userBase);
                            ZalvoTiaApplication.cacheManager.saveUser(userBase, "", "", "zalvotia");
                            LiveHallAttentionFragment.needRefresh = true;
                            PersonalFragment.needRefresh = true;
                            AttentionFragment.needsRefresh = true;
                            MySharedPrefs.removeGameValue(ZalvoTiaApplication.appContext, userBase.getUid() + "");
                            broadcastLoginRefresh();
                            MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null);
                        } else {
                            Log.i("LoginRequest", "一键注册 返回  UserBase对象失败");
                        }
                    }
                }
        );
    }

    /**
     * Maps a data object into a UserBase. Absent keys fall back to the defaults of optString (""),
     * optInt (0) and optLong (0). It reads password and the plain headimage key, unlike
     * parseUserFull.
     */
    private static UserBase parseUserBasic(JSONObject json) {
        UserBase user = new UserBase();
        user.setUid(json.optLong("uid"));
        user.setUsername(json.optString("accountname"));
        user.setAccountid(json.optString("accountid"));
        user.setNickname(json.optString("nickname"));
        user.setPassword(json.optString("password"));
        user.setSex(json.optString("sex"));
        user.setAvatarUrl120(json.optString("headimage"));

        user.setToken(json.optString("token"));
        user.setMoney(json.optInt("money"));
        user.setTokencoin(json.optInt("tokencoin"));
        user.setVipId(json.optInt("vipId"));
        user.setViplevel(json.optInt("viplevel"));
        user.setCarId(json.optInt("carId"));
        user.setWealthlevel(json.optInt("wealthlevel"));
        user.setmLoginCoinKey(json.optString("getLoginCoinKey"));

        // wealth is read as a string so that both numeric and quoted values work: "12345" becomes
        // 12345L. When it is empty or missing, the UserBase keeps its own default.
        if (!TextUtils.isEmpty(json.optString("wealth")))
            user.setWealth(Long.parseLong(json.optString("wealth")));
        user.setCredit(json.optString("credit"));
        user.setIs_anchor(json.optInt("is_anchor"));
        user.setRid(json.optString("rid"));
        user.setIdentity(json.optString("identity"));
        return user;
    }

    /**
     * Same mapping as parseUserBasic, except identity is not set. It also reloads the activity and
     * anchor notification lists from NotificationDatabase into ZalvoTiaApplication, and asks
     * listeners to refresh the message center.
     */
    private static UserBase parseUserBasicAndCache(JSONObject json) {

        UserBase user = new UserBase();
        user.setUid(json.optLong("uid"));
        user.setUsername(json.optString("accountname"));
        user.setAccountid(json.optString("accountid"));
        user.setNickname(json.optString("nickname"));
        user.setPassword(json.optString("password"));
        user.setSex(json.optString("sex"));
        user.setAvatarUrl120(json.optString("headimage"));

        user.setToken(json.optString("token"));
        user.setMoney(json.optInt("money"));
        user.setTokencoin(json.optInt("tokencoin"));
        user.setVipId(json.optInt("vipId"));
        user.setViplevel(json.optInt("viplevel"));
        user.setCarId(json.optInt("carId"));
        user.setWealthlevel(json.optInt("wealthlevel"));
        user.setmLoginCoinKey(json.optString("getLoginCoinKey"));

        if (!TextUtils.isEmpty(json.optString("wealth")))
            user.setWealth(Long.parseLong(json.optString("wealth")));
        user.setCredit(json.optString("credit"));
        user.setIs_anchor(json.optInt("is_anchor"));
        user.setRid(json.optString("rid"));
        //活动通知界面 的数据
        ZalvoTiaApplication.activityNotifications = NotificationDatabase.getInstance(ZalvoTiaApplication.appContext).queryActivities();

        ZalvoTiaApplication.anchorNotifications = NotificationDatabase.getInstance(ZalvoTiaApplication.appContext).queryAnchors();

        // Posted after both lists are stored, so listeners read the reloaded lists.
        MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);

        return user;

    }

    /**
     * Used by register, login and thirdPartyLogin. Compared with parseUserBasic it adds the
     * password-edited, first-login, phone, stealth and certification fields, takes the avatar from
     * headimage120, and does not read password.
     */
    public static UserBase parseUserFull(JSONObject json) {
        UserBase user = new UserBase();
        // When isEditedPwd is absent it defaults to true, while an absent isFirstLogin defaults to
        // false.
        user.setEditedPwd(json.optBoolean("isEditedPwd", true));
        user.setFirstLogin(json.optBoolean("isFirstLogin"));
        user.setUid(json.optLong("uid"));

        user.setUsername(json.optString("accountname"));
        user.setAccountid(json.optString("accountid"));
        user.setNickname(json.optString("nickname"));
        user.setSex(json.optString("sex"));
        user.setAvatarUrl120(json.optString("headimage120"));

        user.setToken(json.optString("token"));
        user.setMoney(json.optInt("money"));
        user.setTokencoin(json.optInt("tokencoin"));
        user.setVipId(json.optInt("vipId"));
        user.setViplevel(json.optInt("viplevel"));
        user.setCarId(json.optInt("carId"));
        user.setWealthlevel(json.optInt("wealthlevel"));
        user.setPhone(json.optString("phone"));
        user.setmLoginCoinKey(json.optString("getLoginCoinKey"));
        user.setStealthState(json.optInt("stealthState"));
        user.setStealthDueTime(json.optLong("stealthDueTime"));

        if (!TextUtils.isEmpty(json.optString("wealth")))
            user.setWealth(Long.parseLong(json.optString("wealth")));
        user.setCredit(json.optString("credit"));
        user.setIs_anchor(json.optInt("is_anchor"));
        user.setRid(json.optString("rid"));
        user.setIsCert(json.optInt("isCert"));
        user.setIdentity(json.optString("identity"));

        //活动通知界面 的数据
        ZalvoTiaApplication.activityNotifications = NotificationDatabase.getInstance(ZalvoTiaApplication.appContext).queryActivities();

        // Reloads the notification lists as parseUserBasicAndCache does, but posts no
        // message-center refresh.
        ZalvoTiaApplication.anchorNotifications = NotificationDatabase.getInstance(ZalvoTiaApplication.appContext).queryAnchors();
        return user;
    }


    /**
     * 的到32位小写的MD5加密串
     */
    public static String md5(String msg) {
        // Returns "" if the MD5 algorithm cannot be obtained.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is narrowed to a byte, keeping its low 8 bits. For ASCII text this gives the
        // same bytes as the usual encodings.
        int len = msg.toCharArray().length;
        byte[] msgBytes = new byte[len];
        for (int i = 0; i < len; i++)
            msgBytes[i] = (byte) ((msg.toCharArray())[i]);
        byte[] digest = md.digest(msgBytes);

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // & 0xff turns the signed byte into a value from 0 to 255. Values under 16 get a
            // leading zero so every byte yields two hex digits: 10 becomes "0a" and 171 becomes
            // "ab". The 16-byte digest therefore gives 32 characters.
            int number = digest[i] & 0xff;
            if (number < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(number));
        }
        return hexString.toString();
    }


    /**
     * Posts the login-refresh message with isFresh set to true. register, login, thirdPartyLogin
     * and oneKeyRegister call it after saving a successfully parsed user.
     */
    public static void broadcastLoginRefresh() {
        Bundle data = new Bundle();
        data.putBoolean("isFresh", true);
        MessageBus.getInstance().post("com.zalvotia.login", Broadcaster.DEFAULT_TYPE, data);
    }

}
