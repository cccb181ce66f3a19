package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 关注/取消关注：创建即发出请求，结果交给 onFollowResult
 */
public abstract class FollowHelper2 {

	private static final String FOLLOW_URL = "https://api.streamhub.example/user/subscribeFollow";

	/**
	 * @param pkMode 来自 PK 主播列表
	 * @param follow true 关注，false 取消关注
	 */
	public FollowHelper2(final Context context, boolean pkMode, final boolean follow, String uid) {
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		params.put("identify", follow ? 1 : 2);
		if (pkMode) {
			params.put("type", "pk");
		}
		NSHttpClient.create().getRequest(FOLLOW_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResultInfo info = null;
				try {
					info = new Gson().fromJson(responseString, BaseResultInfo.class);
				} catch (Exception e) {
					DebugLog.error("follow " + e);
				}
				boolean success = info != null && info.getCode() == 200;
				if (success) {
					ToastUtil.showToast(context, follow ? "关注成功" : "已取消关注");
				} else if (info != null && info.getCode() == 4404) {
					ToastUtil.showToast(context, "用户在您的黑名单列表，无法关注");
				} else {
					ToastUtil.showToast(context, info == null || TextUtils.isEmpty(info.getMessage()) ? "操作失败" : info.getMessage());
				}
				onFollowResult(success);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast(context, "网络连接超时，请重试");
				onFollowResult(false);
			}
		});
	}

	protected abstract void onFollowResult(Boolean success);
}
