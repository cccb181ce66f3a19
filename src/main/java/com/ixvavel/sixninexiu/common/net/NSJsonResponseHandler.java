/*
 * Turns a text HTTP response into a typed result in two passes: first into BaseResultInfo to read
 * the server's code and message, then, for code 200 only, into the subclass's type argument T.
 * Parsing runs on a new thread unless the handler is in synchronous or pool-thread mode. Each
 * outcome reaches the abstract onSuccess or the two-argument onFailure through postRunnable,
 * except a 204, which fails directly. Transport errors, non-200 codes and exceptions thrown while
 * deciding all end in onFailure with a readable message.
 */
package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;

/**
 * 用于处理Http返回数据为json的方法.
 * 
 * 
 */
public abstract class NSJsonResponseHandler<T> extends TextHttpResponseHandler {
	private static final String LOG_TAG = "JsonHttpRH";

	public NSJsonResponseHandler() {
		this(DEFAULT_CHARSET);
	}

	public NSJsonResponseHandler(String encoding) {
		super(encoding);
	}

	public abstract void onSuccess(int statusCode, String responseString,
			T response);

	public abstract void onFailure(int statusCode, String response);

	@Override
	public final void onSuccess(final int statusCode, Header[] headers, final String responseString) {
		if (statusCode != 204) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					// 如果code不等于200，则按错误处理
					final BaseResultInfo info = parseBaseResponse(responseString);
					try {
						// Null covers a null or empty body as well as malformed JSON, because Gson
						// returns null for empty input and parseBaseResponse swallows
						// JsonSyntaxException.
						if (info == null) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									onFailure(statusCode, "网络请求失败!");
								}
							});
						} else if (info.getCode() == 200) {
							// Can be null when the body does not fit T, and onSuccess still
							// receives it. When T is not a plain class fixed by a direct subclass,
							// for example T = List<Foo> or a subclass of a subclass, the cast in
							// parseResponse throws, and the catch below reports a network error.
							final T jsonResponse = parseResponse(responseString);
							postRunnable(new Runnable() {
								@Override
								public void run() {
									onSuccess(statusCode, responseString,
											jsonResponse);
								}
							});
						} else if (info.getCode() == 4101) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									new LoginErrorHandler().checkToken();
									onFailure(statusCode, "网络连接超时，请重试 错误码 = "
											+ info.getCode());
								}
							});
							AsyncHttpClient.log.e("RRRRRR", "token 过期了!!!!");
						} else {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (TextUtils.isEmpty(info.getMessage())) {
										onFailure(statusCode,
												"请求失败!请重试 错误码 = "
														+ info.getCode());
									} else {
										onFailure(statusCode,
												info.getMessage() + " 错误码 = "
														+ info.getCode());
									}
								}
							});
						}
					} catch (final Throwable t) {
						AsyncHttpClient.log.d(LOG_TAG, "parseResponse thrown an problem", t);
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, "网络异常!请重试");
							}
						});
					}
				}
			};
			if (!getUseSynchronousMode() && !getUsePoolThread()) {
				new Thread(parser).start();
			} else {
				// In synchronous mode everything should be run on one thread
				parser.run();
			}
		} else {
			onFailure(statusCode, "网络错误");
		}
	}

	private BaseResultInfo parseBaseResponse(String response) {
		BaseResultInfo res = null;
		Gson gson = new GsonBuilder().create();
		try {
			res = gson.fromJson(response, BaseResultInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * The body and the throwable are dropped, and only the status code reaches the caller. The
	 * thread hop matches onSuccess, so both paths deliver through postRunnable.
	 */
	@Override
	public final void onFailure(final int statusCode, Header[] headers,
			final String responseString, final Throwable throwable) {
		Runnable parser = new Runnable() {
			@Override
			public void run() {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onFailure(statusCode, "网络错误! 错误码:" + statusCode);
					}
				});
			}
		};
		if (!getUseSynchronousMode() && !getUsePoolThread()) {
			new Thread(parser).start();
		} else {
			// In synchronous mode everything should be run on one thread
			parser.run();
		}
	}

	@SuppressWarnings("unchecked")
	private T parseResponse(String responseString) {
		T parsedResponse = null;
		Gson gson = new GsonBuilder().create();
		try {
			ParameterizedType parentType = (ParameterizedType) this.getClass().getGenericSuperclass();
			parsedResponse = gson.fromJson(responseString,((Class<T>) parentType.getActualTypeArguments()[0]));
 
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return parsedResponse;
	}
}
