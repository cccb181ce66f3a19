package com.fentenix.alpha.pay.channel.weixinpay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands weixin:// links of the pay page over to WeChat; other pages load in the web view.
 */
class PayWebViewClient extends WebViewClient {
	private final WeixinWapPayActivity activity;

	PayWebViewClient(WeixinWapPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("weixin")) {
			activity.initialized = true;
			activity.launchWeixin(url);
			return true;
		}
		return false;
	}
}
