// Stand-in for the China Mobile one-key login SDK (AuthnHelper; obfuscated names kept). The operator's gateway
// is not reachable here: every token request answers failure, so the user is not signed in.
package com.cmic.sso.sdk.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a(Context context) {
        return instance;
    }

    public void a(boolean debug) {
    }

    public void a(com.cmic.sso.sdk.b_2.a theme) {
    }

    public void a(String viewId, com.cmic.sso.sdk.a_2.a config) {
    }

    /** Pre-fetch of the phone number. */
    public void a(String appId, String appKey, long timeout, b_2 listener) {
        fail(listener);
    }

    /** One-key login. */
    public void a(String appId, String appKey, b_2 listener) {
        fail(listener);
    }

    private void fail(b_2 listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200022");
            result.put("desc", "network unavailable, not signed in");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(result);
    }
}
