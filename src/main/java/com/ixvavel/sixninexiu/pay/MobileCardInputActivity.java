/*
 * Card top-up screen. The amount comes from the intent. A tap checks that both fields are filled,
 * then creates an order of type 112 with a loading dialog shown. On a 200 reply it starts polling
 * the order id through its own PayHelper and closes the screen once a query reports the order
 * paid.
 */
package com.ixvavel.sixninexiu.pay;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import org.json.JSONObject;

/**
 * 充值卡充值: the card number and password for the amount "chargeMoney"; submitting orders the
 * amount on the phone-card channel (112) and checks the order with the server.
 */
public class MobileCardInputActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent to createOrder as the string "112".
	 */
	private static final int CHARGE_TYPE_CARD = 112;

	private EditText cardNumber, cardPassword;
	private String chargeMoney;
	private Dialog mDialog;
	/**
	 * One helper per screen holds the running poll; each start stops the previous poll.
	 */
	private PayHelper payUtil = new PayHelper();

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mobile_card_input);
		((TextView) findViewById(R.id.title)).setText("充值卡充值");
		// Shown as it is and sent unchanged as the order's money value.
		chargeMoney = getIntent().getStringExtra("chargeMoney");
		((TextView) findViewById(R.id.tv_charge_money)).setText(chargeMoney);
		cardNumber = (EditText) findViewById(R.id.et_card_number);
		cardPassword = (EditText) findViewById(R.id.et_card_password);
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Empty fields block the request; text made only of spaces still counts as filled.
		if (TextUtils.isEmpty(cardNumber.getText()) || TextUtils.isEmpty(cardPassword.getText())) {
			CommonUtils.showCustomToast("请输入卡号和密码");
			return;
		}
		mDialog = CommonUtils.createLoadingDialog(this, "请稍候...", true);
		mDialog.show();
		// rid is 0 for card orders.
		PayHelper.createOrder(chargeMoney, CHARGE_TYPE_CARD + "", ZalvoTiaApplication.currentUser, 0, getApplicationContext(), new PayHelper.OrderCallback() {
			@Override
			public void success(String response) {
				mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response);
					// optString turns a numeric code into text, so both 200 and "200" match.
					if ("200".equals(json.optString("code"))) {
						// If "data" is absent, optJSONObject returns null and the exception falls
						// to the catch, which shows the generic toast.
						checkOrder(json.optJSONObject("data").optString("orderid"));
					} else {
						CommonUtils.showCustomToast(json.optString("message"));
					}
				} catch (Exception e) {
					CommonUtils.showCustomToast("第三方生成订单失败");
				}
			}

			@Override
			public void failure() {
				mDialog.dismiss();
				CommonUtils.showCustomToast("服务器连接超时，请重试");
			}
		});
	}

	private void checkOrder(final String orderId) {
		// Polls on a 1000 ms delay and a 1000 ms period with a cap of 5. Queries run at 1, 2, 3, 4
		// and 5 seconds, and the run at about 6 seconds calls failure.
		payUtil.startCheckOrder(new PayHelper.CheckOrderCallback() {
			@Override
			public void checkOrder() {
				PayHelper.checkOrderStatus(orderId, ZalvoTiaApplication.currentUser, new PayHelper.CheckResultCallback() {
					@Override
					public void success(int status, int num) {
						// The first paid result stops the poll, so no later query or timeout toast
						// follows.
						payUtil.stopCheckOrder();
						CommonUtils.showCustomToast("充值成功！已经到账。");
						finish();
					}

					@Override
					public void failure() {
						// This does not stop the poll, so later queries still run and the toast
						// can repeat.
						CommonUtils.showCustomToast("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
					}
				});
			}

			@Override
			public void failure() {
				// Called when the five queries ran without any of them stopping the poll.
				CommonUtils.showCustomToast("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
			}
		}, 1000, 1000, 5, new android.os.Handler());
	}
}
