/*
 * Fetches share data for a video and hands it to ShareHelper.shareVideo along with the share type.
 * A toast tells the user sharing has started, and the GET reply is then parsed into
 * ShareVideoResult with Gson. Only a parsed body with code 200 leads to sharing, while a network
 * failure shows an error toast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.ShareVideoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;

import cz.msebera.android.httpclient.Header;

public class VideoShareHelper {

	public void shareVideo(int type, Activity activity) {
		// Shown before the request is sent, so it appears even if nothing ends up being shared.
		ToastUtil.showMiddleToast(activity, "正在后台拉起分享");
		// Passes null request parameters, so only the fixed endpoint is queried.
		NSHttpClient.create().getRequest(
				"https://api.liveshow.example/dynamic/videoshort/shareUrl",
				null,
				new BaseJsonHttpResponseHandler<ShareVideoResult>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ShareVideoResult response) {
						handleShareSuccess(statusCode, headers,
								rawJsonResponse, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ShareVideoResult errorResponse) {
						handleShareFailure(statusCode, headers, throwable,
								rawJsonData, errorResponse);
					}

					@Override
					protected ShareVideoResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						return parseShareResult(rawJsonData, isFailure);
					}

					public void handleShareSuccess(int statusCode,
							Header[] headers, String rawJsonResponse,
							ShareVideoResult response) {
						// A reply with any other code, or one that failed to parse, ends silently
						// without a toast.
						if (response != null && response.getCode() == 200) {
							ShareHelper.shareVideo(activity, type,
									response.getData());
						}
					}

					public void handleShareFailure(int statusCode,
							Header[] headers, Throwable throwable,
							String rawJsonData, ShareVideoResult errorResponse) {
						DisplayUtil.showCustomToast("网络异常，获取分享数据失败");
					}

					// Only JsonSyntaxException is caught; malformed JSON yields a null result.
					protected ShareVideoResult parseShareResult(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						Gson gson = new GsonBuilder().create();
						ShareVideoResult result = null;
						try {
							result = gson.fromJson(rawJsonData,
									ShareVideoResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return result;
					}
				});
	}
}
