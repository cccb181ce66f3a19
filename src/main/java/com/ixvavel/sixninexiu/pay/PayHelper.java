/*
 * Payment network calls and an order poller. The static methods send one request each and report
 * through small callback interfaces: create order, query order status, fetch user info and query
 * verify status. An instance holds at most one poll at a time: startCheckOrder schedules a task on
 * the given Handler that calls CheckOrderCallback.checkOrder until stopCheckOrder runs or the
 * count runs out. The caller is expected to call stopCheckOrder when a query confirms payment.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.os.Handler;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 充值下单、订单状态查询（轮询）和用户余额刷新。订单只有在服务器确认已支付时才算成功。
 */
public class PayHelper {

	/**
	 * Base host shared by the three fixed endpoints below; queryVerifyStatus takes its own full
	 * URL.
	 */
	private static final String API_HOST = "https://api.liveshow.example";
	private static final String CREATE_ORDER_URL = API_HOST + "/pay/createOrder";
	private static final String ORDER_STATUS_URL = API_HOST + "/pay/orderStatus";
	private static final String USER_INFO_URL = API_HOST + "/user/getuserinfo";

	/** 订单状态：已支付 / 支付失败（其它值为未完成） */
	public static final int ORDER_PAID = 1;
	public static final int ORDER_FAILED = 2;

	/**
	 * success gets the raw body of any HTTP success; the caller parses it and checks the code.
	 */
	public interface OrderCallback {
		void success(String response);

		void failure();
	}

	/**
	 * status and num come from the order status reply's "data".
	 */
	public interface CheckResultCallback {
		void success(int status, int num);

		void failure();
	}

	/**
	 * Driven by startCheckOrder: checkOrder runs once per tick and failure runs once when the cap
	 * is reached.
	 */
	public interface CheckOrderCallback {
		/** 执行一次查询 */
		void checkOrder();

		/** 次数用完仍未结束 */
		void failure();
	}

	public interface UserInfoCallback {
		void onSuccess(String response);

		void onFailure();
	}

	/**
	 * success receives data.status from a 200 reply.
	 */
	public interface VerifyStatusCallback {
		void success(int statusCode);

		void failure();
	}

	/**
	 * Handler of the current poll, kept so stopCheckOrder can remove the pending post.
	 */
	private Handler handler;
	/**
	 * The scheduled task of the current poll, or null when none runs; the task compares itself to
	 * it before rescheduling.
	 */
	private Runnable pollTask;

	public static void createOrder(String amount, String type, UserBase user, int rid, Context context,
								   final OrderCallback callback) {
		NSRequestParams params = new NSRequestParams();
		params.put("money", amount);
		params.put("type", type);
		params.put("rid", rid);
		// Without a user an empty token is sent; this pattern repeats in the other calls.
		params.put("token", user == null ? "" : user.getToken());
		NSHttpClient.create().postRequest(CREATE_ORDER_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Passed on without checking the JSON code.
				callback.success(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.failure();
			}
		});
	}

	/**
	 * 已支付时回调 success，失败时回调 failure，未完成时不回调（由轮询再次查询）
	 */
	public static void checkOrderStatus(String orderId, UserBase user, final CheckResultCallback callback) {
		NSRequestParams params = new NSRequestParams();
		params.put("orderid", orderId);
		params.put("token", user == null ? "" : user.getToken());
		NSHttpClient.create().getRequest(ORDER_STATUS_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// Any non-200 code counts as failure.
					if (obj.optInt("code") != 200) {
						callback.failure();
						return;
					}
					JSONObject data = obj.optJSONObject("data");
					// A missing "data" gives status 0. Status 0, or any value other than
					// ORDER_PAID or ORDER_FAILED, triggers no callback, so the poll simply queries
					// again.
					int status = data == null ? 0 : data.optInt("status");
					if (status == ORDER_PAID) {
						// num is read from "data" and passed on unchanged.
						callback.success(status, data.optInt("num"));
					} else if (status == ORDER_FAILED) {
						callback.failure();
					}
				} catch (Exception e) {
					callback.failure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.failure();
			}
		});
	}

	/**
	 * Returns the raw body; parsing and checking the code is the caller's job.
	 */
	public static void getUserInfo(UserBase user, final UserInfoCallback callback) {
		NSRequestParams params = new NSRequestParams();
		params.put("token", user == null ? "" : user.getToken());
		NSHttpClient.create().getRequest(USER_INFO_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callback.onSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailure();
			}
		});
	}

	/** 认证状态：返回 data.status */
	public static void queryVerifyStatus(String url, final VerifyStatusCallback callback) {
		// The URL is used as given, with no parameters, not even a token.
		NSHttpClient.create().getRequest(url, new NSRequestParams(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					JSONObject data = obj.optJSONObject("data");
					// Needs both code 200 and a "data" object; otherwise, or on bad JSON, it
					// reports failure.
					if (obj.optInt("code") == 200 && data != null) {
						callback.success(data.optInt("status"));
					} else {
						callback.failure();
					}
				} catch (Exception e) {
					callback.failure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.failure();
			}
		});
	}

	/**
	 * delay 毫秒后第一次查询，之后每 interval 毫秒（为 0 时用 delay）查询一次，共 maxCount 次；
	 * 次数用完还没停止则回调 failure
	 */
	public void startCheckOrder(final CheckOrderCallback callback, final long delay, long interval, final int maxCount,
								Handler handler) {
		// Cancels any running poll so that each PayHelper has one task at most.
		stopCheckOrder();
		this.handler = handler;
		// An interval of zero or less falls back to delay: (500, 0) queries every 500 ms.
		final long period = interval > 0 ? interval : delay;
		pollTask = new Runnable() {
			// Per-task counter, starting at 0 for each new poll.
			int count;

			@Override
			public void run() {
				// Checked before querying, so maxCount 5 gives five queries and a sixth run that
				// reports failure; maxCount 0 reports failure at the first run without querying.
				if (count >= maxCount) {
					stopCheckOrder();
					callback.failure();
					return;
				}
				count++;
				callback.checkOrder();
				// If checkOrder stopped this poll or started a new one synchronously, pollTask is
				// no longer this task and it is not posted again.
				if (pollTask == this) {
					PayHelper.this.handler.postDelayed(this, period);
				}
			}
		};
		handler.postDelayed(pollTask, delay);
	}

	/**
	 * With no poll running it only clears pollTask.
	 */
	public void stopCheckOrder() {
		if (handler != null && pollTask != null) {
			handler.removeCallbacks(pollTask);
		}
		// Clearing it makes a task that is already running skip its repost.
		pollTask = null;
	}

	/**
	 * Same as startCheckOrder.
	 */
	public void startPolling(CheckOrderCallback callback, long delay, long interval, int maxCount, Handler handler) {
		startCheckOrder(callback, delay, interval, maxCount, handler);
	}

	/**
	 * Same as stopCheckOrder.
	 */
	public void stopPolling() {
		stopCheckOrder();
	}
}
