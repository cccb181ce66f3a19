/*
 * Runs one Weixin wap payment in its own screen. onCreate reads the order sent by
 * WeixinPayHandler, sets up a hidden WebView and takes the "url" field from the order's JSON pay
 * parameter. A URL starting with "weixin" is handed to the system for a result; any other URL is
 * loaded in the WebView, and a delayed message is queued on the handler. When the user returns
 * from the launched app, onActivityResult sets a flag that onPostResume turns into success
 * callbacks and a finish. Every failure path reports code 20002 through the static callback and
 * closes the screen.
 */
package com.fentenix.alpha.pay.channel.weixinpay;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fentenix.alpha.base.res.ResourceUtil;
import com.fentenix.alpha.common.PayStateHelper;
import com.fentenix.alpha.common.LogUtil;
import com.fentenix.alpha.interfaces.activity.BaseActivity;
import com.fentenix.alpha.interfaces.bean.PayConfigHelper;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeixinWapPayActivity extends BaseActivity {

    static final String LOG_TAG = WeixinWapPayActivity.class.getSimpleName();

    private PayInfoBean payInfo;

    private WebView webView;

    String orderId = "";

    private Handler handler;

    /**
     * Cleared by showUpdateDialog, so a later onPostResume still calls OnorderSuccess but skips
     * onPaySuccess and finish.
     */
    private boolean checkResultOnResume = true;

    /**
     * onActivityResult does not compare against this value, so any returned result sets the flag.
     */
    private final int requestCode = 987123;

    /**
     * Set in onActivityResult and reset at the end of every onPostResume, so each return from
     * another activity is acted on once.
     */
    private boolean activityResultReceived = false;

    /**
     * 15 * 1000 = 15000 ms before message what=1 reaches the handler after a page load.
     */
    private long queryDelay = 15 * 1000;

    boolean initialized = false;

    /**
     * Any exception from starting the view intent sets pay state 1 and shows the update dialog
     * instead of failing the order.
     */
    final void launchWeixin(String weiXinUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(weiXinUrl));
            startActivityForResult(i, this.requestCode);
        } catch (Exception e) {
            LogUtil.debug(LOG_TAG, "未安装微信或者版本过低" + e.toString());
            PayStateHelper.setPayState(1);
            showUpdateDialog();
        }
    }

    /**
     * Must run before loadPayPage, which uses both the handler and the WebView created here;
     * JavaScript and DOM storage are enabled so the pay page's scripts can run.
     */
    private void initWebView() {

        handler = new PayHandler(this);
        webView = (WebView) this.findViewById(ResourceUtil.getId(this, "webView"));
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PayWebViewClient(this));
    }

    private void loadPayPage() {

        // An empty pay parameter ends the payment at once through finishActivity.
        if (TextUtils.isEmpty(payInfo.getPayParam())) {
            finishActivity();
            return;
        }

        try {
            LogUtil.debug(LOG_TAG, "当前渠道：" + payInfo.getPayChannel_child());

            JSONObject joPayParameter = new JSONObject(payInfo.getPayParam());
            // isNull is true for both a missing key and a JSON null, so either gives an empty URL
            // and a failure below.
            String url = joPayParameter.isNull("url") ? "" : joPayParameter.getString("url");

            if (TextUtils.isEmpty(url)) {
                finishActivity();
                return;
            }

            if (url.startsWith("weixin")) {
                launchWeixin(url);
                return;
            }

            String weixinReferer = PayConfigHelper.getInstance().getWeiXin_Referer();
            LogUtil.debug(LOG_TAG, "--当前weixin_referer--：" + weixinReferer);
            // With a configured referer, the page is requested with Referer and
            // Upgrade-Insecure-Requests headers; otherwise plainly.
            if (!TextUtils.isEmpty(weixinReferer)) {
                //包含referer
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", weixinReferer);
                extraHeaders.put("Upgrade-Insecure-Requests", "1");
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }

            // Queued only on the WebView path; onDestroy removes it if it has not fired.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, queryDelay);

        } catch (Exception e) {
            // Any exception here, including JSON parse errors, reports failure and closes.
            finishActivity();
        }
    }

    protected void showUpdateDialog() {
        checkResultOnResume = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付提示").setCancelable(false)
                .setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
                .setPositiveButton("确定", new UpdateDialogListener(this)).show();
    }

    public void finishActivity() {
        // Relies on WeixinPayHandler.startPay having set the static callback; orderId was set in
        // onCreate.
        WeixinPayHandler.mCallback.onOrderFail(orderId, 20002, "支付通道维护中，请使用其他方式支付", null);
        this.finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultReceived = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance flagged isCreated returns before reading the intent, so nothing is
        // loaded or reported.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isCreated")) {
            LogUtil.debug(LOG_TAG, this.LOG_TAG + "=======内存异常==========");
            return;
        }

        payInfo = (PayInfoBean) getIntent().getSerializableExtra(WeixinPayHandler.TAG);
        orderId = payInfo.getOrderID();

        try {
            int weixinLayoutId = ResourceUtil.getLayoutId(this, "fentenix_weixin_web");
            setContentView(weixinLayoutId);
        } catch (Resources.NotFoundException e) {
            // With no callback set, the failure is neither reported nor followed by finish.
            if (WeixinPayHandler.mCallback != null) {
                WeixinPayHandler.mCallback.onOrderFail(orderId, 20002, "缺少资源文件 fentenix_weixin_web", null);
                finish();
            }
            return;
        }

        this.initialized = false;
        initWebView();
        loadPayPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the queued message so the handler cannot act after the activity is gone.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // On return from the launched app, onActivityResult runs before this, so the flag is
        // already set.
        if (activityResultReceived) {
            WeixinPayHandler.mCallback.OnorderSuccess();
            if (checkResultOnResume) {
                LogUtil.debug(LOG_TAG, "===开始查询微信结果===");
                WeixinPayHandler.mCallback.onPaySuccess(orderId);
                this.finish();
            }
        }
        activityResultReceived = false;

    }
}
