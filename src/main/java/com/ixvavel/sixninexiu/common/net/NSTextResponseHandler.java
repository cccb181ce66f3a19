/*
 * Decodes the raw response bytes with the handler's charset, strips a leading byte order mark, and
 * passes the text to the abstract onSuccessText or onFailureText. Both paths log the status code
 * first.
 */
package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

/**
 * 回调结果为String类型的回调.
 * 
 * 将Http请求返回的数据（byte [])转换为String后交给 onSuccessText / onFailureText.
 */
public abstract class NSTextResponseHandler extends AsyncHttpResponseHandler {
	private static final String logTag = "TextHttpResponseHandler";

	/**
	 * 编码默认为"UTF-8"
	 */
	public NSTextResponseHandler() {
		this(DEFAULT_CHARSET);
	}

	/**
	 * @param encoding
	 *            The encoding to use e.g., "UTF-8"
	 */
	public NSTextResponseHandler(String encoding) {
		super();
		setCharset(encoding);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		DebugLog.error("" + statusCode);
		onSuccessText(statusCode, headers,
				decodeBytes(responseBody, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		DebugLog.error("" + statusCode);
		onFailureText(statusCode, headers,
				decodeBytes(responseBody, getCharset()), error);
	}

	/**
	 * 将byte []解码为string类型，并去掉开头的BOM.
	 */
	public static String decodeBytes(byte[] bytes, String encoding) {
		try {
			// Null bytes give null rather than an empty string. For example, the UTF-8 bytes EF BB
			// BF 7B 7D decode to a BOM followed by {}, and the BOM is removed, leaving {}.
			String charset = bytes == null ? null :new String(bytes, encoding);
			if (null != charset && charset.startsWith("\uFEFF")) {
				charset = charset.substring(1);
			}
			return charset;
		} catch (UnsupportedEncodingException e) {
			return null;
		} 
	}
	
	public abstract void onSuccessText(int statusCode, Header[] headers,
			String responseString);

	public abstract void onFailureText(int statusCode, Header[] headers,
			String responseString, Throwable error);
}
