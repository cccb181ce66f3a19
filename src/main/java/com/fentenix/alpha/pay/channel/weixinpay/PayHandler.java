package com.fentenix.alpha.pay.channel.weixinpay;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 arrives once the query delay has passed: if the pay page never handed over to WeChat,
 * the order fails.
 */
class PayHandler extends Handler {
	private final WeixinWapPayActivity activity;

	PayHandler(WeixinWapPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.initialized) {
			activity.finishActivity();
		}
	}
}
