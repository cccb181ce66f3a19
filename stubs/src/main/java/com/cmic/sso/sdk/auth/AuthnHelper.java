// Stand-in for the China Mobile one-key login SDK (AuthnHelper). The operator's gateway
// is not reachable here: the phone's number is the one the device reports (TelephonyManager.getLine1Number), and
// the login token, which the app's server turns back into that number, is "cm" and the number in URL-safe Base64.
// Without READ_PHONE_STATE or with no number on the device the request fails as the SDK's does (200005, 200010),
// so the user is not signed in.
package com.cmic.sso.sdk.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static final AuthnHelper instance = new AuthnHelper();
    private Context context;

    public static AuthnHelper getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAuthThemeConfig(AuthThemeConfig theme) {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    /** Pre-fetch of the phone number: whether one-key login can go ahead (no token). */
    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener) {
        answer(listener, false);
    }

    /** One-key login: a token for the device's number. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener, true);
    }

    private void answer(TokenListener listener, boolean login) {
        if (listener == null) {
            return;
        }
        boolean allowed = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        String number = allowed ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : null;
        JSONObject result = new JSONObject();
        try {
            if (!allowed) {
                result.put("resultCode", "200005");
                result.put("desc", "READ_PHONE_STATE not granted, not signed in");
            } else if (TextUtils.isEmpty(number)) {
                result.put("resultCode", "200010");
                result.put("desc", "no number on the SIM, not signed in");
            } else {
                result.put("resultCode", "103000");
                if (login) {
                    byte[] bytes = number.replaceFirst("^\\+86", "").getBytes();
                    result.put("token", "cm" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(result);
    }
}
