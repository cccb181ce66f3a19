/*
 * Connects the one-key login SDK to the app's login. The listener from createAuthListener moves
 * each SDK result onto the UI thread. handleResult either exchanges the operator token with the
 * server or closes loading and, unless the user cancelled, takes the failure route. On a 200 reply
 * the user is parsed, marked logged in, cached and broadcast before the callback hears of success.
 */
package com.ixvavel.sixninexiu.onekeylogin;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.account.onekeylogin.LoginCallback;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 一键登录：SDK 返回运营商 token 后换取用户信息并保存登录；取不到 token 时转到普通登录
 */
public class OneKeyLoginHelper {

    /**
     * The SDK result code treated as a user cancel; it only hides loading.
     */
    private static final String RESULT_USER_CANCEL = "200020";
    private static final String LOGIN_URL = "https://api.liveshow.example/index.php/auth/oneKeyLogin";

    private final LoginCallback callback;

    public OneKeyLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public com.cmic.sso.sdk.auth.TokenListener createAuthListener(final Activity activity) {
        return new com.cmic.sso.sdk.auth.TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject result) {
                // handleResult drives the callback's screen methods, so it runs on the activity's
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result);
                    }
                });
            }
        };
    }

    private void handleResult(JSONObject result) {
        // The null fallback gives null when the key is missing; TextUtils.isEmpty then treats it
        // the same as an empty token.
        String token = result == null ? null : result.optString("token", null);
        if (!TextUtils.isEmpty(token)) {
            login(token);
            return;
        }
        // Every path without a token hides loading. A null result counts as a failure; only the
        // cancel code skips gotoFailed.
        callback.dissLoading();
        if (result == null || !RESULT_USER_CANCEL.equals(result.optString("resultCode"))) {
            callback.gotoFailed();
        }
    }

    private void login(String token) {
        callback.showLoading();
        NSRequestParams params = new NSRequestParams();
        params.put("token", token);
        params.put("channel", ZalvoTiaApplication.channelName);
        // cid is sent only when a push client id exists; channel and device id are always sent.
        if (ZalvoTiaApplication.pushClientId != null) {
            params.put("cid", ZalvoTiaApplication.pushClientId);
        }
        params.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);
        NSHttpClient.create().getRequest(LOGIN_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Loading is closed first on both outcomes, before any toast or navigation.
                callback.dissLoading();
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int code = obj.optInt("code");
                    // Any non-200 code is shown with the server message and nothing is saved.
                    if (code != 200) {
                        callback.showErrorToast(code, obj.optString("message"));
                        return;
                    }
                    // getJSONObject throws when "data" is missing, which lands in the catch below.
                    // The session is marked and cached before the broadcast and gotoSuccess, so
                    // both run with the user already stored.
                    UserBase user = LoginRequest.parseUserFull(obj.getJSONObject("data"));
                    UserSessionManager.isLoggedIn = true;
                    ZalvoTiaApplication.cacheManager.saveUser(user, "", "", "zalvotia");
                    LoginRequest.broadcastLoginRefresh();
                    callback.gotoSuccess(user);
                } catch (Exception e) {
                    // Any parse or save failure, including a missing "data", ends here.
                    callback.showErrorToast(4130);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.dissLoading();
                callback.showErrorToast(4201);
            }
        });
    }
}
