package com.ixvavel.sixninexiu.pay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A plain notice dialog of the pay screens: icon, title, message and an OK button.
 */
public class AlertDialogHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
