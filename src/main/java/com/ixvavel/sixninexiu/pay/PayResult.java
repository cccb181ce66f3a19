package com.ixvavel.sixninexiu.pay;

import android.text.TextUtils;

/**
 * The wallet app's pay result, "resultStatus={..};memo={..};result={..}". A result that reports
 * success without carrying a signature cannot be trusted: its sign status is 1.
 */
public class PayResult {

	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("result={")) {
				result = part.substring("result={".length(), part.lastIndexOf("}"));
			}
		}
	}

	public int getSignStatus() {
		if (result != null && result.contains("success=\"true\"") && !result.contains("sign=")) {
			return 1;
		}
		return 0;
	}
}
