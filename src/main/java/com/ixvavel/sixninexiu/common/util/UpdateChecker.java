/*
 * Asks the server for the newest version for this channel. When its version_code is above the
 * installed one, it shows a dialog whose update button starts UpdateService with the download URL,
 * the app name and the new version code. A forced update makes the dialog uncancelable and drops
 * its later button. The callback is told the request has finished, on success or failure, before
 * the response is looked at. Only a manual check tells the user when nothing is new or the request
 * fails.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.game.UpdateService;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 检查新版本：服务器版本号大于本地时提示下载（强制更新不可取消）；手动检查时无更新也给出提示
 */
public class UpdateChecker {

	private static final String URL_APP_VERSION = "https://api.liveshow.example/common/appVersion";

	private static UpdateChecker instance;

	public interface UpdateCallback {
		void onReqFinish();
	}

	public static synchronized UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	/**
	 * manual decides whether the user hears about "no update" or a failed request; an automatic
	 * check stays silent in both cases.
	 */
	public void checkUpdate(final Activity activity, final boolean manual, final UpdateCallback callback) {
		NSRequestParams params = new NSRequestParams();
		params.put("channel", ZalvoTiaApplication.channelName);
		NSHttpClient.create().getRequest(URL_APP_VERSION, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The callback runs before parsing, so it fires even when the body is not valid
				// JSON.
				finish(callback);
				JSONObject data = null;
				try {
					JSONObject obj = new JSONObject(responseString);
					// Any code other than 200, a missing data object or an unparsable body leaves
					// data null, which counts as no update.
					if (obj.optInt("code") == 200) {
						data = obj.optJSONObject("data");
					}
				} catch (Exception e) {
					DebugLog.error("appVersion " + e);
				}
				// The comparison is strictly greater: a server version 35 against an installed 35
				// shows no dialog.
				if (data != null && data.optInt("version_code") > localVersion(activity)) {
					showUpdateDialog(activity, data);
				} else if (manual) {
					ToastUtil.showShortToast(activity, "已是最新版本");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				finish(callback);
				if (manual) {
					ToastUtil.showShortToast(activity, "网络连接超时，请重试");
				}
			}
		});
	}

	private void finish(UpdateCallback callback) {
		if (callback != null) {
			callback.onReqFinish();
		}
	}

	/**
	 * If the package cannot be found, the local version is 0, so any positive server version_code
	 * offers an update.
	 */
	private int localVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final Activity activity, final JSONObject data) {
		// The response can arrive after the activity has started finishing; no dialog is shown on
		// it then.
		if (activity.isFinishing()) {
			return;
		}
		// Only is_force_update equal to 1 forces the update; a missing field reads as 0, so the
		// update is optional.
		boolean force = data.optInt("is_force_update") == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage(data.optString("version_info"))
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, UpdateService.class);
						intent.putExtra("KeyDownUrl", data.optString("app_download_url"));
						intent.putExtra("KeyGameName", activity.getString(R.string.app_name));
						intent.putExtra("KeyVersion", data.optInt("version_code"));
						activity.startService(intent);
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
