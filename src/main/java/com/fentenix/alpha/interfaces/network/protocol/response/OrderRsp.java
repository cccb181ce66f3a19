/*
 * Response for the place-order call. bodyReadFrom logs the reply, then decodes Body.PayOrderInfo
 * into orderInfo through ABSIO.decodeSchema, and the getter returns it. Without Body or
 * PayOrderInfo, orderInfo keeps its earlier value, which is null at first.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.interfaces.network.framwork.ABSIO;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.OrderInfo_Schema;

import org.json.JSONObject;

/**
 * 下单接口的响应信息
 * 
 */
public class OrderRsp extends Response {
	private final String tag = OrderRsp.class.getSimpleName();
	private OrderInfo_Schema orderInfo;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json != null) {
			LogUtil.debug(tag, "json :" + json.toString());
		}

		try {
			if (json != null && json.has("Body")) {

				JSONObject body = json.getJSONObject("Body");

				if (body.has("PayOrderInfo")) {
					setOrderInfo((OrderInfo_Schema) ABSIO.decodeSchema(OrderInfo_Schema.class, body.getJSONObject("PayOrderInfo")));
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed decode or cast, is swallowed after its stack trace
			// prints, and orderInfo is left unset.
			e.printStackTrace();
		}
	}

	public OrderInfo_Schema getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo_Schema orderInfo) {
		this.orderInfo = orderInfo;
	}

}
