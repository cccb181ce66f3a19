/*
 * Abstract set of hooks for one payment flow. Implementors get a call before payment, before
 * ordering and before querying results. They also get success or failure for order placement, for
 * payment and for the result query. Only onPay has a body, and it just logs, so a subclass has to
 * implement every other hook.
 */
package com.fentenix.alpha.interfaces.callback;

import android.os.Handler;

import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;

/**
 * 支付中心回调接口
 *
 */
public abstract class PayhubCallback {

	private static final String TAG = "PayhubCallback";

	/**
	 * 支付前预处理(加载框，下载界面)
	 */
	public  abstract void onPrePay();

	// 更新发送订单的提示数据 ，诸如loading 等提示信息
	public  abstract void onPreOrder();

	// 查询支付结果模块的提示，用户查询订单结果时候的提示
	public abstract void onPreQueryPayResult();

	/**
	 * 下单成功
	 *
	 * @param msg
	 * @param strTrans
	 */
	public abstract void onOrderSuccess(String msg, String strTrans,Integer payChannel);

	public abstract void onOrderFail(int errorCode, String errorMsg,
									 Object... Object);

	/**
	 * 支付窗口成功返回
	 *
	 * @param msg
	 */
	public abstract void onPaySuccess(String msg,Integer payChannel);

	/**
	 * 浏览器支付窗口失败返回
	 *
	 * @param errorCode
	 * @param msg
	 */
	public abstract void onPayFail(int errorCode, String msg);

	public abstract void onQueryPayResultSuccess(QueryRsp rsp);

	public abstract void onQueryPayResultFail(int errorCode, String msg,
                                              Object... Object);
	/**
	 *
	 * @param mH
	 *            支付完成的回掉接口
	 */
	public void onPay(Handler mH) {
		// The default only logs. A subclass that needs the Handler for the finished payment must
		// override this.
		LogUtil.info(TAG, "onPay(Handler)," + "支付结果需要在上层activity处理");
	}

}
