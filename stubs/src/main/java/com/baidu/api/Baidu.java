// Stand-in for the Baidu OAuth SDK. No Baidu server here: authorize signs in this device's Baidu account at once
// (made up at its first sign-in and kept in the stand-in's own preferences on the device, so the same account
// signs in again) and holds an access token for it, which AsyncBaiduRunner's user-info request answers for.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class Baidu {
    private final AccessTokenManager accessTokenManager = new AccessTokenManager();
    private final Context context;

    public Baidu(String clientId, Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(Context context) {
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin, BaiduDialog.BaiduDialogListener listener) {
        accessTokenManager.accessToken = UUID.randomUUID().toString().replace("-", "");
        Bundle values = new Bundle();
        values.putString("access_token", accessTokenManager.accessToken);
        values.putString("expires_in", "2592000");
        listener.onComplete(values);
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public void clearAccessToken() {
        accessTokenManager.accessToken = null;
    }

    /** The uid of this device's Baidu account. */
    String accountId() {
        SharedPreferences account = context.getSharedPreferences("baidu_stand_in_account", Context.MODE_PRIVATE);
        if (!account.contains("uid")) {
            account.edit().putString("uid", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000L))).apply();
        }
        return account.getString("uid", null);
    }
}
