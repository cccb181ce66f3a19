/*
 * Starts a WeChat in-app payment from a server-supplied JSON order and reports the outcome through
 * a callback. init creates one shared instance, and getInstance returns it. pay checks that WeChat
 * is installed and new enough, validates the seven signed fields and sends a PayReq. The callback
 * is kept until onPayResult maps the response code onto it.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxPayManager {
    /**
     * These are this class's own codes for WxPayCallback.onError, not WeChat SDK codes.
     */
    public static final int RESULT_NOT_INSTALLED = 1;
    public static final int RESULT_INVALID_PARAMS = 2;
    public static final int RESULT_SEND_FAILED = 3;

    /**
     * Set only by the first init call, so getInstance returns null before that.
     */
    private static WxPayManager instance;

    private IWXAPI wxApi;
    private WxPayCallback callback;

    public WxPayManager(Context context, String wxAppId) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(wxAppId);
    }

    /**
     * Later calls are ignored even with a different app id, so the first id wins.
     */
    public static void init(Context context, String wxAppId) {
        if (instance == null) {
            instance = new WxPayManager(context, wxAppId);
        }
    }

    public static WxPayManager getInstance() {
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Only one payment is tracked at a time: a second call replaces the stored callback, and the
     * earlier caller gets no result.
     */
    public void pay(org.json.JSONObject jsonObject, WxPayCallback callback) {
        this.callback = callback;
        if (!isPayAvailable()) {
            if (this.callback != null) {
                this.callback.onError(RESULT_NOT_INSTALLED);
            }
            return;
        }
        // optString turns a missing key into an empty string, so any of the seven keys absent or
        // empty fails with RESULT_INVALID_PARAMS and nothing is sent.
        if (TextUtils.isEmpty(jsonObject.optString("appid"))
                || TextUtils.isEmpty(jsonObject.optString("partnerid"))
                || TextUtils.isEmpty(jsonObject.optString("prepayid"))
                || TextUtils.isEmpty(jsonObject.optString("package"))
                || TextUtils.isEmpty(jsonObject.optString("noncestr"))
                || TextUtils.isEmpty(jsonObject.optString("timestamp"))
                || TextUtils.isEmpty(jsonObject.optString("sign"))) {
            if (this.callback != null) {
                this.callback.onError(RESULT_INVALID_PARAMS);
            }
            return;
        }
        PayReq req = new PayReq();
        req.appId        = jsonObject.optString("appid");
        req.partnerId    = jsonObject.optString("partnerid");
        req.prepayId     = jsonObject.optString("prepayid");
        req.packageValue = jsonObject.optString("package");
        req.nonceStr     = jsonObject.optString("noncestr");
        req.timeStamp    = jsonObject.optString("timestamp");
        req.sign         = jsonObject.optString("sign");
        wxApi.sendReq(req);
    }

    /**
     * Each pay gets at most one result, because the callback is cleared afterwards. Codes other
     * than ERR_OK, ERR_COMM and ERR_USER_CANCEL clear it without notifying.
     */
    public void onPayResult(int errCode) {
        if (callback == null) { return; }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            callback.onError(RESULT_SEND_FAILED);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        }
        this.callback = null;
    }

    private boolean isPayAvailable() {
        return wxApi.isWXAppInstalled()
                && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public interface WxPayCallback {
        void onSuccess();
        void onCancel();
        void onError(int errCode);
    }
}
