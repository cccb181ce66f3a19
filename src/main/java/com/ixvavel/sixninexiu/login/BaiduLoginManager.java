/*
 * Runs a Baidu OAuth login and fetches the logged-in user's profile. login starts the SDK's
 * authorization; when it completes, the access token is read from the SDK's token manager and the
 * getLoggedInUser endpoint is requested asynchronously. BaiduRequestListener parses uid and uname
 * on the main handler's thread. It passes them, with the token and the platform tag "baidu", to
 * the stored callback and then clears the SDK's token. Authorization failures, request errors and
 * parse errors all end in dialogDismiss. create must receive an Activity, because login casts the
 * context to one.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.api.AccessTokenManager;
import com.baidu.api.AsyncBaiduRunner;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLoginManager {

    /**
     * Replaced on every create call, and each call builds a new SDK client.
     */
    private static BaiduLoginManager sInstance;

    private Context context;
    private String appKey = "YOUR_BAIDU_API_KEY";
    private Baidu baidu = null;
    /**
     * Both flags are passed unchanged to authorize.
     */
    private boolean forceLogin = false;

    private boolean showLoginDialog = false;
    final String userInfoUrl = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";

    public BaiduLoginCallback callback;

    /**
     * Uses the Looper of the thread that builds the manager. The request listener posts here, so
     * parsing and callbacks run on that thread rather than on the runner's.
     */
    Handler mainHandler = new Handler();

    String userId;
    /**
     * Set when authorization completes and read later, when the user-info response arrives, so the
     * callback receives the token used for the request.
     */
    String accessToken;

    private BaiduLoginManager(Context context) {
        this.context = context;
        baidu = new Baidu(appKey, context);
        baidu.init(context);
    }

    public static BaiduLoginManager create(Context context) {
        sInstance = new BaiduLoginManager(context);
        return sInstance;
    }

    /**
     * Failures before the request is sent call the callback passed here directly. The request
     * listener instead reads the field, which is assigned after authorize returns.
     */
    public void login(final BaiduLoginCallback callback) {
        baidu.authorize((Activity) context,
                forceLogin, showLoginDialog, new BaiduDialog.BaiduDialogListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // The values bundle is not read; the token comes from the SDK's token
                        // manager.
                        AccessTokenManager accessTokenManager = baidu.getAccessTokenManager();
                        accessToken = accessTokenManager.getAccessToken();
                        AsyncBaiduRunner runner = new AsyncBaiduRunner(baidu);
                        runner.request(userInfoUrl, null, "POST", new BaiduRequestListener());
                    }

                    @Override
                    public void onBaiduException(BaiduException e) {
                        callback.dialogDismiss();
                    }

                    @Override
                    public void onError(BaiduDialogError e) {
                        callback.dialogDismiss();
                    }

                    @Override
                    public void onCancel() {
                        callback.dialogDismiss();
                    }
                });
        this.callback = callback;
    }


    public class BaiduRequestListener implements AsyncBaiduRunner.RequestListener {

        @Override
        public void onComplete(final String response) {
            // An empty or null response is dropped, and neither callback method runs.
            if (!TextUtils.isEmpty(response)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when uid or uname is missing, which
                            // sends control to the dismiss path below.
                            userId = json.getString("uid");
                            String userName = json.getString("uname");
                            if (callback != null) {
                                callback.baiduLoginCallBack(userId, accessToken, "baidu", userName);
                            }
                            // The stored token is cleared only after a successful parse and
                            // callback.
                            baidu.clearAccessToken();
                        } catch (JSONException jsonerror) {
                            // On a parse failure the caller is only asked to close its dialogs.
                            jsonerror.printStackTrace();
                            if (callback != null) {
                                callback.dialogDismiss();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onIOException(IOException e) {
            // Network and API errors show a toast and ask the caller to close its dialogs.
            ToastUtil.showToast(context, "baidu获取数据失败");
            notifyDismiss();
        }

        @Override
        public void onBaiduException(BaiduException e) {
            ToastUtil.showToast(context, "baidu获取数据失败");
            notifyDismiss();
        }

        /**
         * Posting keeps dialogDismiss on the handler's thread, whatever thread the runner reports
         * its errors on.
         */
        private void notifyDismiss() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.dialogDismiss();
                    }
                }
            });
        }
    }

    public interface BaiduLoginCallback {

        /**
         * from is always "baidu" here, and nickname is the uname field.
         */
        void baiduLoginCallBack(String userId, String accessToken, String from, String nickname);

        void dialogDismiss();
    }
}
