// Stand-in for the Baidu OAuth SDK. Third-party sign-in is not available here: authorize answers cancelled.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;

public class Baidu {
    private final AccessTokenManager accessTokenManager = new AccessTokenManager();

    public Baidu(String clientId, Context context) {
    }

    public void init(Context context) {
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin, BaiduDialog.BaiduDialogListener listener) {
        listener.onCancel();
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public void clearAccessToken() {
    }
}
