/*
 * Entry point for the Alipay channel. startPay stores the order info, callback and activity in
 * fields. It then either starts an AliPayTask on the order's PayParam or reports an order failure.
 * The task is given this handler, so it can still reach those fields and the message handler after
 * startPay returns.
 */
package com.fentenix.alpha.pay.channel.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

@SuppressLint("HandlerLeak")
public class AliPayHandler implements PayChannelInterface {
	public static final String TAG = AliPayHandler.class.getSimpleName();
	Activity activity;

	PayInfoBean payInfo;
	PayCallback callback;
	

	/**
	 * Created with this object, so incoming messages can use the payInfo, callback and activity
	 * that startPay stored.
	 */
	Handler handler = new AliPayMessageHandler(this);
	
	

	/**
	 * <p>
	 * 激活支付宝支付 </br>
	 */

	private void startAlipayTask(String payParam) {
		AliPayTask aliPayTask = new AliPayTask(this, payParam);
		aliPayTask.start();
	}

	@Override
	public void startPay(PayInfoBean payInfo, PayCallback callback,
			Activity activity) {
		LogUtil.info(TAG, "----- ------alipay   start-------------");

		this.payInfo = payInfo;
		this.callback = callback;
		this.activity = activity;

		// A null or empty PayParam means the channel can't pay, and the callback gets error 20002
		// with the order ID.
		if (!TextUtils.isEmpty(this.payInfo.getPayParam())) {
			startAlipayTask(this.payInfo.getPayParam());
		} else {
			this.callback.onOrderFail(this.payInfo.getOrderID(), 20002, "支付通道维护中，请使用其他方式支付",
					null);
		}
	}
}
