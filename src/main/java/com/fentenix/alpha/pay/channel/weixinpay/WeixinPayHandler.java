/*
 * Starts a Weixin wap payment by storing the caller's callback in a static field and the order in
 * an instance field, then opening WeixinWapPayActivity with the order attached as an extra keyed
 * by TAG. The activity reads the order back under the same key and reports its outcome through the
 * static callback, so startPay must run before that activity starts.
 */
package com.fentenix.alpha.pay.channel.weixinpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fentenix.alpha.common.LogUtil;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

public class WeixinPayHandler implements PayChannelInterface {

    public static final String TAG = WeixinPayHandler.class.getSimpleName();
    /**
     * Static so WeixinWapPayActivity can reach it; each startPay call replaces it, so only the
     * latest caller hears results.
     */
    public static PayCallback mCallback;

    @Override
    public void startPay(PayInfoBean info, PayCallback callback, Activity activity) {
        mCallback = callback;
        payInfo = info;
        LogUtil.info(TAG, " -------------微信wap支付 start ");
        startWapActivity(activity);
    }

    private PayInfoBean payInfo;

    //微信wap支付
    private void startWapActivity(Activity activity) {
        try {
            Intent i = new Intent();
            i.putExtra(TAG, payInfo);
            i.setClass(activity, WeixinWapPayActivity.class);
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // When no activity matches, the failure goes to the callback with code 20001 rather
            // than propagating.
            mCallback.onOrderFail(payInfo.getOrderID(), 20001, "请检测AndroidManifest清单文件", null);
        }
    }
}
