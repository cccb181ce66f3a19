// Stand-in for the Umeng share SDK entry point. No platform app or network here: a sign-in answers the user info of
// this device's account on the platform, as the platform's app signed in on the phone would: its id (uid, openid,
// unionid), a name, an avatar and an access token. The account is made up at its first sign-in and kept in the
// stand-in's own preferences on the device, so the same account signs in again.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences accounts = activity.getSharedPreferences("umeng_stand_in_accounts", Context.MODE_PRIVATE);
        String id = accounts.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            accounts.edit().putString(platform.name(), id).apply();
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", id);
        data.put("name", platform.name().toLowerCase() + "_" + id.substring(0, 6));
        data.put("iconurl", "https://avatar." + platform.name().toLowerCase() + ".example/" + id + ".png");
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
