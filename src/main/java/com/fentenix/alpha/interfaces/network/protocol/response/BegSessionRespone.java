/*
 * Response for starting a session. bodyReadFrom takes the Body object from the reply and decodes
 * its optional PayOrderInfo, User and ClientCfg children into public fields through
 * ABSIO.decodeSchema. The getters return those fields. A field stays null when its key is missing
 * or when the reply has no Body.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.interfaces.network.framwork.ABSIO;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.User_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始会话响应类
 *
 */
public class BegSessionRespone extends Response {
	private final String tag = BegSessionRespone.class.getSimpleName();
	public User_Schema userInfo;
	public OrderInfo_Schema payOrderinfo;
	public ClientCfg_Schema clientCfg;

	@Override
	public void bodyReadFrom(JSONObject json) {
		JSONObject body;

		// A null reply, or one without Body, leaves all three fields untouched.
		if (json != null && json.has("Body")) {
			try {
				body = json.getJSONObject("Body");

				LogUtil.debug(tag, "body :" + body.toString());

				// The checks run in a fixed order: order info first, then user, then client
				// config.
				if (body != null) {

					if (body.has("PayOrderInfo")) {
						payOrderinfo = (OrderInfo_Schema) ABSIO.decodeSchema(
								OrderInfo_Schema.class,
								body.getJSONObject("PayOrderInfo"));
					}

					if (body.has("User")) {
						userInfo = (User_Schema) ABSIO.decodeSchema(User_Schema.class,
								body.getJSONObject("User"));
					}

					if (body.has("ClientCfg")) {
						clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(ClientCfg_Schema.class,
								body.getJSONObject("ClientCfg"));
					}

				}

			} catch (JSONException e) {
				// A malformed child only prints a stack trace. Fields decoded before it keep their
				// values, and the children after it are skipped.
				e.printStackTrace();
			}
		}

	}

	/**
	 * @return the clientCfg
	 */
	public ClientCfg_Schema getClientCfg() {
		return clientCfg;
	}

	/**
	 * @return the payOrderinfo
	 */
	public OrderInfo_Schema getPayOrderinfo() {
		return payOrderinfo;
	}

	/**
	 * @return the User
	 */
	public User_Schema getUserInfo() {
		return userInfo;
	}

}
