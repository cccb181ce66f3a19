/*
 * Changes the signed-in user's password. Input is checked locally first, then sent with the user's
 * token; on success the new password is stored with the cached user and the page closes. A loading
 * dialog covers the request from its start until the reply.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.ErrorCodes;
import com.ixvavel.sixninexiu.login.LoginValidator;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 修改密码: the old password, the new one twice; the server checks the old one and saves the new one.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPassword, newPassword, confirmPassword;
	private Dialog mDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_modify_password);
		((TextView) findViewById(R.id.title)).setText("修改密码");
		oldPassword = (EditText) findViewById(R.id.et_old_password);
		newPassword = (EditText) findViewById(R.id.et_new_password);
		confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_ok) {
			return;
		}
		// Requires a signed-in user: currentUser must not be null here.
		UserBase user = ZalvoTiaApplication.currentUser;
		String oldPwd = oldPassword.getText().toString().trim();
		String newPwd = newPassword.getText().toString().trim();
		// LoginValidator returns 200 for a valid username and new password, otherwise the error
		// code to show.
		int check = LoginValidator.checkAccountAndPassword(user.getUsername(), newPwd);
		// Checks run in order and stop at the first failure: empty old password, then the rule
		// check, then a confirmation that differs after trimming.
		if (TextUtils.isEmpty(oldPwd)) {
			ErrorCodes.showErrorToast(this, ErrorCodes.ERROR_CODE_4110);
		} else if (check != 200) {
			ErrorCodes.showErrorToast(this, check);
		} else if (!newPwd.equals(confirmPassword.getText().toString().trim())) {
			CommonUtils.showCustomToast("两次输入的密码不一致");
		} else {
			modifyPassword(user, oldPwd, newPwd);
		}
	}

	private void modifyPassword(final UserBase user, String oldPwd, final String password) {
		NSRequestParams params = new NSRequestParams();
		params.put("token", user.getToken());
		params.put("accountname", user.getUsername());
		params.put("oldpassword", oldPwd);
		params.put("password", password);
		NSHttpClient.create().postRequest("https://api.showroom.example/auth/updateUserAccountInfo", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// onStart creates the dialog before any reply, so both reply paths can dismiss it.
				mDialog = CommonUtils.createLoadingDialog(ModifyPasswordActivity.this, "处理中...", true);
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response);
					// Code 200 means saved: the new password replaces the one held in memory and
					// in the cached user record, and then the page closes.
					if (json.optInt("code") == 200) {
						user.setPassword(password);
						ZalvoTiaApplication.cacheManager.saveUser(user, password, "", "zalvotia");
						CommonUtils.showCustomToast("修改成功");
						finish();
					} else {
						// A refusal shows the server's message, or a generic one when that message
						// is empty.
						CommonUtils.showCustomToast(TextUtils.isEmpty(json.optString("message")) ? "修改失败" : json.optString("message"));
					}
				} catch (Exception e) {
					// Reply text that cannot be parsed counts as a failed change.
					CommonUtils.showCustomToast("修改失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				mDialog.dismiss();
				// Any transport failure is reported as a timeout.
				CommonUtils.showCustomToast("网络连接超时");
			}
		});
	}
}
