/*
 * Runs third-party sign-in through the Umeng social SDK. authorize sets a config on the given
 * UMShareAPI that requires authorization before user info, requests the platform profile, and
 * routes the result to a ThirdPartyLoginCallback. WeChat, Weibo and QQ each pass a platform user
 * id, the access token and a fixed type string. Missing fields show a toast instead. Both SDK
 * errors and user cancellations reach callback.onCancel with a message. The context must be an
 * Activity, since it is cast for the SDK call.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyLogin {

    /**
     * <授权登录>
     */
    public static void authorize(final UMShareAPI umShareAPI, final Context context,
        final SHARE_MEDIA platform, final ThirdPartyLoginCallback callback) {
        // A fresh config is set on the passed UMShareAPI before each request.
        UMShareConfig shareConfig = new UMShareConfig();
        shareConfig.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(shareConfig);
        umShareAPI.getPlatformInfo((Activity) context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A null data map or null callback ends the flow silently, with no toast and no
                // callback.
                if (data != null && callback != null) {
                    switch (platform) {
                        case WEIXIN:
                            // WeChat needs both unionid and accessToken to be non-empty. unionid
                            // is passed as the user id, with type "weixin".
                            if (!TextUtils.isEmpty(data.get("unionid"))
                                    && !TextUtils.isEmpty(data.get("accessToken"))) {
                                //微信登录成功获得用户信息
                                callback.wxLoginCallBack(data.get("unionid").toString(), data.get("accessToken"),"weixin");
                            } else {
                                ToastUtil.showShortToast(context, "获取数据出错,请重试!");
                            }
                            break;
                        case SINA:
                            if (!TextUtils.isEmpty(data.get("uid"))
                                    && !TextUtils.isEmpty(data.get("accessToken"))) {
                                // Weibo identifies the user by uid, with type "weibo".
                                callback.sinaCallBack(data.get("uid").toString(), data.get("accessToken"),"weibo");
                            } else {
                                ToastUtil.showShortToast(context, "获取数据出错,请重试!");
                            }
                            break;
                        case QQ:
                            if (!TextUtils.isEmpty(data.get("openid"))
                                    && !TextUtils.isEmpty(data.get("accessToken"))) {
                                // QQ identifies the user by openid, with type "qq".
                                callback.qqCallBack(data.get("openid").toString(), data.get("accessToken"),"qq");
                            } else {
                                ToastUtil.showShortToast(context, "获取数据出错,请重试!");
                            }
                            break;
                        // Any other platform is ignored without notifying the callback.
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                String errormsg = "操作失败！请重试。";
                if (t != null) {
                    String message = t.getMessage();
                    // The SDK message is cut at the marker text. "授权失败点击查看详情" becomes "授权失败". A
                    // marker at index 0 yields an empty message.
                    if (!TextUtils.isEmpty(message) && message.contains("点击查看")) {
                        int index = message.indexOf("点击查看");
                        errormsg = message.substring(0, index);
                    }
                }
                if (callback != null) {
                    callback.onCancel(errormsg);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (callback != null) {
                    // Cancellation uses the same callback method as errors, told apart only by the
                    // message text.
                    callback.onCancel("操作已取消");
                }
            }
        });
    }

    public interface ThirdPartyLoginCallback {

        /**
         * The third argument of each login method is the fixed type string chosen in onComplete.
         */
        void wxLoginCallBack(String unionid, String accessToken, String type);
        void sinaCallBack(String uid, String accessToken, String type);
        void qqCallBack(String openId, String accessToken, String type);

        void onCancel(String message);

    }

}
