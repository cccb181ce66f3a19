/*
 * Turns the raw result string posted to this handler into one call on the shared pay handler's
 * callback. It runs on the main thread, because the base Handler is bound to the main looper.
 */
package com.fentenix.alpha.pay.channel.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Maps the Alipay result status to the callback: 9000 paid, 6001 cancelled, anything else failed.
 */
class AliPayMessageHandler extends Handler {
	private final AliPayHandler payHandler;

	AliPayMessageHandler(AliPayHandler payHandler) {
		super(Looper.getMainLooper());
		this.payHandler = payHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		String result = (String) msg.obj;
		// The status is the text between "resultStatus={" and the next "}", so
		// "resultStatus={6001};memo={}" yields "6001".
		int start = result.indexOf("resultStatus={") + "resultStatus={".length();
		String status = result.substring(start, result.indexOf('}', start));
		if ("9000".equals(status)) {
			payHandler.callback.onPaySuccess(payHandler.payInfo.getOrderID());
		} else if ("6001".equals(status)) {
			payHandler.callback.onPayCancel(-101);
		} else {
			payHandler.callback.onPayFail(payHandler.payInfo.getOrderID(), msg.what, result);
		}
	}
}
