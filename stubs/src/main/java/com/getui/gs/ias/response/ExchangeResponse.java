// Stand-in for the Getui GS/IAS SDK key-exchange answer (missing from the in-tree part): read from JSON.
package com.getui.gs.ias.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeResponse {
    private String sid;
    private String etype;
    private String aesKey;
    private long expireTime;

    /** Returns null when the body is not the expected JSON. */
    public static ExchangeResponse parse(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            ExchangeResponse response = new ExchangeResponse();
            response.sid = json.getString("sid");
            response.etype = json.getString("etype");
            response.aesKey = json.getString("aesKey");
            response.expireTime = json.getLong("expireTime");
            return response;
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getSid() {
        return sid;
    }

    public String getEtype() {
        return etype;
    }

    public String getAesKey() {
        return aesKey;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
