// Stand-in for the China Mobile one-key login SDK token listener (TokenListener; obfuscated name kept).
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface b_2 {
    void onGetTokenComplete(JSONObject jsonObject);
}
