/*
 * Runs one payment over the calling screen. onCreate orders through PayHelper with values from the
 * extras, and startPay reads the server reply and opens Alipay or WeChat pay. A reported success
 * leads to checkOrder, which has PayHelper query the order's status. The order id from startPay is
 * kept for those queries, and each outcome ends in finish(), with a toast when it fails.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.pay.PayHelper;
import com.ixvavel.sixninexiu.pay.WxPayManager;

import org.json.JSONObject;

/**
 * Quick pay over the screen it is opened from (first-recharge pack, true-love renewal): orders
 * "count" by the channel "type" for the room "rid", pays in the wallet app the order names and
 * checks the order with the server. It closes when the payment is done or given up.
 */
public class TranslucentPayActivity extends Activity {

	private static final int MSG_ALIPAY_RESULT = 2;

	private UserBase mUser;
	private String orderId;
	private PayHelper payUtil = new PayHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = ZalvoTiaApplication.currentUser;
		Bundle extras = getIntent().getExtras();
		// Without a logged-in user or any extras there is nothing to order, so the screen closes
		// at once.
		if (mUser == null || extras == null) {
			finish();
			return;
		}
		// Missing extras read as null for "count" and 0 for "type" and "rid"; the type goes out as
		// text, so 3 becomes "3".
		PayHelper.createOrder(extras.getString("count"), extras.getInt("type") + "", mUser, extras.getInt("rid"),
				getApplicationContext(), new PayHelper.OrderCallback() {
					@Override
					public void success(String response) {
						startPay(response);
					}

					@Override
					public void failure() {
						CommonUtils.showCustomToast("服务器连接超时，请重试");
						finish();
					}
				});
	}

	private void startPay(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!"200".equals(json.optString("code"))) {
				CommonUtils.showCustomToast(json.optString("message"));
				finish();
				return;
			}
			JSONObject data = json.optJSONObject("data");
			orderId = data.optString("orderid");
			// Type 110 pays with Alipay using the signed string; any other type goes through
			// WxPayManager with the params object.
			if (data.optInt("type") == 110) {
				final String sign = data.optString("sign");
				// PayTask.pay blocks until the user leaves the Alipay screen, so it runs off the
				// main thread and posts its result to mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = new PayTask(TranslucentPayActivity.this).pay(sign);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ALIPAY_RESULT, result));
					}
				}).start();
			} else {
				JSONObject params = data.optJSONObject("params");
				WxPayManager.init(this, params.optString("appid"));
				WxPayManager.getInstance().pay(params, new WxPayManager.WxPayCallback() {
					@Override
					public void onSuccess() {
						checkOrder();
					}

					@Override
					public void onCancel() {
						payFailed("支付取消");
					}

					@Override
					public void onError(int errCode) {
						payFailed("支付失败");
					}
				});
			}
		} catch (Exception e) {
			payFailed("支付失败");
		}
	}

	private void payFailed(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		finish();
	}

	private void checkOrder() {
		// The charged flag is saved as soon as the wallet reports success, before the server has
		// confirmed the order.
		ZalvoTiaApplication.setCharged(true);
		payUtil.startCheckOrder(new PayHelper.CheckOrderCallback() {
			@Override
			public void checkOrder() {
				PayHelper.checkOrderStatus(orderId, mUser, new PayHelper.CheckResultCallback() {
					@Override
					public void success(int status, int num) {
						payUtil.stopCheckOrder();
						CommonUtils.showCustomToast("充值成功！已经到账。");
						finish();
					}

					@Override
					public void failure() {
						payUtil.stopCheckOrder();
						payFailed("充值失败,请检查网络后重试！");
					}
				});
			}

			@Override
			public void failure() {
				payFailed("充值失败,请检查网络后重试！");
			}
		}, 5000, 1000, 20, mHandler);
	}

	/**
	 * Built with the activity on the main thread, so results arrive there and may show toasts and
	 * finish. Only a result containing resultStatus={9000} counts as paid; null or anything else
	 * fails.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ALIPAY_RESULT) {
				String result = (String) msg.obj;
				if (result != null && result.contains("resultStatus={9000}")) {
					checkOrder();
				} else {
					payFailed("支付失败");
				}
			}
		}
	};
}
