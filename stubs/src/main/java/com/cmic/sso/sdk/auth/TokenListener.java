// Stand-in for the China Mobile one-key login SDK token listener, TokenListener.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
