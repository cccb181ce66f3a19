/*
 * Reads a text response and, when it carries a new token, hands the token to onTokenReceived,
 * which does nothing here and which subclasses can override. Failures are ignored.
 */
package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponseHandler extends TextHttpResponseHandler {


	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		parseTokenResponse(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

	}

	/**
	 * Only code 4101 with a non-empty data.token reaches onTokenReceived. A body without a data
	 * object makes getJSONObject throw, and the catch then skips the timing log as well.
	 */
	private void parseTokenResponse(String preSuccessRepStr) {
		try {
			long st = System.currentTimeMillis();
			if (!TextUtils.isEmpty(preSuccessRepStr)) {
				JSONObject object = new JSONObject(preSuccessRepStr);
				if (object.optInt("code") == 4101) {
					JSONObject data = object.getJSONObject("data");
					if (data != null) {
						String token = data.optString("token");
						if (!TextUtils.isEmpty(token)) {
							onTokenReceived(token);
						}
					}
				}
			}
			DebugLog.error("preSuccessRepStr cause  time  = " + (System.currentTimeMillis() - st));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onTokenReceived(String token){

	}
}
