package com.fentenix.alpha.pay.channel.weixinpay;

import android.content.DialogInterface;

/**
 * Closing the "update WeChat" dialog ends the payment as failed.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
	private final WeixinWapPayActivity activity;

	UpdateDialogListener(WeixinWapPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishActivity();
	}
}
