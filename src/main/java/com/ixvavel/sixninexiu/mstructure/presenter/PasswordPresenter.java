/*
 * Checks the new password and its confirmation in a fixed order: length, LoginValidator, equality,
 * then a logged-in user. Only when all pass does it post the token and password. An inner callback
 * turns loading, failure and completion into calls on the StructureView, so every outcome of the
 * request reaches the screen the same way.
 */
package com.ixvavel.sixninexiu.mstructure.presenter;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.login.LoginValidator;
import com.ixvavel.sixninexiu.mstructure.callback.Callback;
import com.ixvavel.sixninexiu.mstructure.view.StructureView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 一键登录后设置密码：密码须为 6-16 位，两次输入须通过 LoginValidator 的检查且一致，然后提交到服务器
 */
public class PasswordPresenter {

    private static final String SET_PASSWORD_URL = "https://api.liveshow.example/index.php/auth/setPassword";

    private final StructureView view;

    /**
     * Single route from request events to the view; the network handlers below report only through
     * it.
     */
    private final Callback callback = new Callback() {
        @Override
        public void onChanged(boolean show) {
            view.showLoading(show);
        }

        @Override
        public void onFailed(String msg) {
            view.showToast(msg);
        }

        @Override
        public void onCompleted() {
            view.successFinish();
        }
    };

    public PasswordPresenter(StructureView view) {
        this.view = view;
    }

    public void onInputSubmit(String password, String confirm) {
        // A null input is treated as empty and fails the length check. Surrounding spaces are not
        // counted, so "  abc123  " becomes "abc123", six characters, and passes.
        String p = password == null ? "" : password.trim();
        String c = confirm == null ? "" : confirm.trim();
        if (p.length() < 6 || p.length() > 16) { // the screen's own rule: its 确认 lights from 6 characters
            view.showToast("密码需为6到16位");
            return;
        }
        // Any result other than 200 stops here; the view gets both trimmed inputs and shows the
        // error itself.
        if (LoginValidator.checkAccountAndPassword(p, c) != 200) {
            view.showToast(p, c);
            return;
        }
        // Reached only after the validator returned 200.
        if (!p.equals(c)) {
            callback.onFailed("两次输入的密码不一致");
            return;
        }
        // Needed before submit, which reads the token from currentUser.
        if (ZalvoTiaApplication.currentUser == null) {
            callback.onFailed("请先登录");
            return;
        }
        submit(p);
    }

    private void submit(String password) {
        // Loading is shown before the request; both handlers hide it before they report a result.
        callback.onChanged(true);
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("password", password);
        NSHttpClient.create().postRequest(SET_PASSWORD_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onChanged(false);
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // Success needs code 200 in the body. Any other code shows the server message,
                    // or 设置失败 if there is none. A body that is not JSON also ends in 设置失败.
                    if (obj.optInt("code") == 200) {
                        callback.onCompleted();
                    } else {
                        callback.onFailed(obj.optString("message", "设置失败"));
                    }
                } catch (Exception e) {
                    callback.onFailed("设置失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onChanged(false);
                callback.onFailed("网络连接超时，请重试");
            }
        });
    }
}
