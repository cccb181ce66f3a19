/*
 * Hosts the UnionPay payment. onCreate reads the order info passed by UpPayHandler and starts the
 * UnionPay plugin. onActivityResult maps the plugin's pay_result string onto the static
 * UpPayHandler callback and then finishes. Each result string is also logged as a
 * cupay_return_code event.
 */
package com.fentenix.alpha.pay.channel.uppay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.alpha.util.PayStateHelper;
import com.fentenix.alpha.interfaces.activity.BaseActivity;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UpPayResultActivity extends BaseActivity {
	private static final String TAG = UpPayResultActivity.class.getSimpleName();
	private PayInfoBean payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payInfo = (PayInfoBean) getIntent().getSerializableExtra(
				UpPayHandler.TAG);
		// payInfo has to be read before this call, because startUnionPay reads its PayParam.
		startUnionPay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && data.getExtras() != null
				&& !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
			String str = data.getExtras().getString("pay_result");

			// 打点 code ：success,fail,cancel
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("code", str);
			PayStateHelper.onEvent("cupay_return_code", params);

			// "success" reports payment success. "fail" and any unknown string report failure with
			// HANDLER_MSG_ID, and the unknown case is reported as a gateway error. "cancel"
			// reports a cancel with code -101.
			if ("success".equals(str)) {
				UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID());
			} else if ("fail".equals(str)) {
				UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),
						UpPayHandler.HANDLER_MSG_ID, "fail");
			} else if ("cancel".equals(str)) {
				UpPayHandler.mCallback
						.onPayCancel(-101);
			} else {
				UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),
						UpPayHandler.HANDLER_MSG_ID,
						"支付网关异常");
			}

		} else {
			// Missing data, or an empty pay_result, is treated as a gateway error.
			UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(),
					UpPayHandler.HANDLER_MSG_ID,
					"支付网关异常");
		}
		// This activity closes whichever branch ran.
		finish();
	}

	private void startUnionPay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				payInfo.getPayParam(), UpPayHandler.UPPAY_MODEL);
	}

}
