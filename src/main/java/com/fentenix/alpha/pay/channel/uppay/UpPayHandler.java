/*
 * Entry point for the UnionPay channel. startPay stores the callback in a static field, reports
 * the order ID, and starts UpPayResultActivity with the order info as an extra keyed by TAG. An
 * order with no PayParam, or not on child channel 107, fails with 20002. If the activity can't be
 * started, it fails with 20001.
 */
package com.fentenix.alpha.pay.channel.uppay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

public class UpPayHandler implements PayChannelInterface {
	public static final String TAG = UpPayHandler.class.getSimpleName();

	private PayInfoBean payInfo;
	public static final String UPPAY_MODEL = "00";
	public static final int HANDLER_MSG_ID = 10;
	/**
	 * Static so that UpPayResultActivity can deliver results to the callback set by the latest
	 * startPay.
	 */
	public static PayCallback mCallback;

	private void launchUnionPay(Activity envent) {
		// 107 为银联子渠道
		if (TextUtils.isEmpty(payInfo.getPayParam())
				|| payInfo.getPayChannel_child() != 107) {
			mCallback.onOrderFail(payInfo.getOrderID(),
					20002,
					"支付通道维护中，请使用其他方式支付", null);
			return;
		}
		LogUtil.info(TAG, " ------------- 调用银联 ");

		try {
			Intent intent = new Intent(envent, UpPayResultActivity.class);
			// UpPayResultActivity reads the order back using this same TAG key.
			intent.putExtra(TAG, payInfo);
			envent.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			mCallback.onOrderFail(payInfo.getOrderID(),
					20001,
					"请检测AndroidManifest清单文件", null);
		}
		

	}

	@Override
	public void startPay(PayInfoBean payInfo, PayCallback callback,
			Activity activity) {
		mCallback = callback;
		this.payInfo = payInfo;
		// The order ID is reported before validation, so the callback has it even when the launch
		// fails straight away.
		mCallback.updateOrderID(payInfo.getOrderID());

		launchUnionPay(activity);
	}

}
