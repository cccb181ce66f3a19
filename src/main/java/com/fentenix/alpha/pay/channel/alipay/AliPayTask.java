package com.fentenix.alpha.pay.channel.alipay;

import com.alipay.sdk.app.PayTask;

/**
 * Runs the blocking Alipay call off the UI thread and hands its result string to the handler.
 */
class AliPayTask extends Thread {
	private final AliPayHandler payHandler;
	private final String payParam;

	AliPayTask(AliPayHandler payHandler, String payParam) {
		this.payHandler = payHandler;
		this.payParam = payParam;
	}

	@Override
	public void run() {
		String result = new PayTask(payHandler.activity).pay(payParam);
		payHandler.handler.obtainMessage(1, result).sendToTarget();
	}
}
