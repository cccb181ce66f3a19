/*
 * Reacts to error bodies from server responses. Code 4101 triggers a token check, code 400 logs
 * the user out, shows a toast and opens LoginActivity, and any other code is ignored.
 * handleErrorResponse parses the body with Gson into ErrorResponse. handleResultJson parses it
 * with JSONObject and passes it to handleResultInfo. checkToken sends an asynchronous GET and, on
 * success, stores the returned token in ZalvoTiaApplication.cacheManager. It does nothing when no
 * user is logged in.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CheckTokenResult;
import com.ixvavel.sixninexiu.bean.ErrorResponse;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <登录校验处理类>
 *
 */

public class LoginErrorHandler {

    //处理{"code":413,"message":""}限定格式
    public void handleErrorResponse(Context mActivity, String responseString) {
        // Any exception here falls through to checkToken. That covers malformed JSON, and also a
        // null result from fromJson on empty input, which throws on getCode.
        try {
            Gson mGson = new Gson();
            ErrorResponse mErrorResponse = mGson.fromJson(responseString, ErrorResponse.class);
            if (mErrorResponse.getCode() == 4101) {
                checkToken();// 4101
                return;
            } else if (mErrorResponse.getCode() == 400) {
                CommonUtils.logout2();
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "用户信息异常，请重新登录");
                // This 400 path also quits the IM session. handleResultInfo's 400 path does not.
                IMUserInfoManager.getInstans().quit();
                gotoLoginActivity(mActivity);// 400 重登录
                return;
            }
        } catch (Exception e) {
            checkToken();
            DebugLog.error("e2  go 2 cT");
        }
    }

    //{"code":4101,"message":""}类请求
    public void handleResultJson(Context mActivity, String responseString) {
        try {
            BaseResultInfo mResultInfo = new BaseResultInfo();
            JSONObject jsonObject = new JSONObject(responseString);
            // optInt yields 0 for a missing code, which matches no branch. getString throws if
            // "message" is missing, so handleResultInfo is then never reached and the exception is
            // only printed.
            mResultInfo.setCode(jsonObject.optInt("code"));
            mResultInfo.setMessage(jsonObject.getString("message"));
            handleResultInfo(mActivity, mResultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleResultInfo(Context mActivity, BaseResultInfo mResultInfo) {
        DebugLog.error("-----mResultInfo----" + mResultInfo.getCode());
        try {
            // Codes other than 4101 and 400 return without any action.
            if (mResultInfo.getCode() == 4101) {
                checkToken();// 4101
                return;
            } else if (mResultInfo.getCode() == 400) {
                CommonUtils.logout2();
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "账号异常，请重新登录");
                gotoLoginActivity(mActivity);// 400 重登录
                return;
            }
        } catch (Exception e) {
            // Exceptions from logout, the toast or starting LoginActivity end up triggering a
            // token check instead.
            checkToken();
            DebugLog.error("e2  go 2 cT");
        }
    }

    public void checkToken() {
        // No request is sent while logged out, so callers may call this unconditionally.
        if (!ZalvoTiaApplication.cacheManager.isLoggedIn()) {
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        String addr = "https://api.service.example/index.php/auth/checktoken";
        NSRequestParams params = new NSRequestParams();
        // The request is asynchronous. The method returns before the token is updated.
        client.getRequest(addr, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    DebugLog.error("ck  responseString");
                    CheckTokenResult mCheckTokenResult = new Gson().fromJson(responseString, CheckTokenResult.class);
                    // The cached token is replaced only when the response carries a non-empty
                    // token. Otherwise the old one stays.
                    if(mCheckTokenResult != null && mCheckTokenResult.getData() != null && !TextUtils.isEmpty(mCheckTokenResult.getData().getToken())){
                        DebugLog.error("Tk");
                        ZalvoTiaApplication.cacheManager.setToken(mCheckTokenResult.getData().getToken());
                    }
                } catch (Exception e) {
                    DebugLog.error("checkToken = "+e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }
        });
    }

    public void gotoLoginActivity(Context mActivity) {
        // mActivity must be non-null. It starts LoginActivity from this package.
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }


}
