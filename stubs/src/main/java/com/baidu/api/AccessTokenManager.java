// Stand-in for the Baidu OAuth SDK token store; no sign-in happens here, so it holds no token.
package com.baidu.api;

public class AccessTokenManager {
    public String getAccessToken() {
        return null;
    }
}
