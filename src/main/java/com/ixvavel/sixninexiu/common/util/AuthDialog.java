/*
 * Warns that an account made by one-tap registration has no account name or password yet. The
 * dialog offers the account-settings screen, the register screen with extra type 3 from the
 * bind-phone button, or dismissal. Each instance keeps its last dialog so that it never shows two
 * at once.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.ChangeAccountActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;

/**
 * 一键注册的账号尚未设置账号密码时的提示：去设置账号密码，或绑定手机
 */
public class AuthDialog {

	private AlertDialog dialog;

	public void show(final Activity activity) {
		// Does nothing with no activity, on a finishing activity, or while this instance's dialog
		// is still up, so repeated calls don't stack dialogs.
		if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle("账号安全提示")
				.setMessage("您使用一键注册的账号还没有设置账号和密码，为了账号安全，请先设置账号密码或绑定手机。")
				.setPositiveButton("设置账号密码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						activity.startActivity(new Intent(activity, ChangeAccountActivity.class));
					}
				})
				.setNeutralButton("绑定手机", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(activity, RegisterActivity.class);
						intent.putExtra("type", 3);
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
