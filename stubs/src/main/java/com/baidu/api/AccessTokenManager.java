// Stand-in for the Baidu OAuth SDK token store: the token of the last authorize, until cleared.
package com.baidu.api;

public class AccessTokenManager {
    String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
