/*
 * Static holder for the shared one-key login SDK instance and its app id and key.
 */
package com.ixvavel.sixninexiu.onekeylogin;

/**
 * 运营商一键登录 SDK 的实例与应用参数
 */
public class OneKeyLoginConfig {

    public static com.cmic.sso.sdk.auth.AuthnHelper ssoSdk;

    public static final String appId = "YOUR_CMCC_APP_ID";

    public static final String appKey = "YOUR_CMCC_APP_KEY";
}
