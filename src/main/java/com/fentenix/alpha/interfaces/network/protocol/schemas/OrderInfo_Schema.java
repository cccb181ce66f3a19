/*
 * Order details read from JSON. readFrom copies OrderID, TransID, PayParam and PayChannel when
 * they are present and leaves missing ones null. writeTo builds nothing and returns null.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo_Schema extends ABSIO {

	public String OrderID;
	public String TransID;
	public String PayParam;
	public Integer payChannel;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (null != json) {
			if (json.has("OrderID")) {
				OrderID = json.getString("OrderID");
			}
			if (json.has("TransID")) {
				TransID = json.getString("TransID");
			}
			if (json.has("PayParam")) {
				PayParam = json.getString("PayParam");
			}
			if (json.has("PayChannel")) {
				// The JSON key is capitalised but the field is not. getInt throws JSONException if
				// PayChannel is not numeric.
				payChannel = json.getInt("PayChannel");
			}
		}

	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
