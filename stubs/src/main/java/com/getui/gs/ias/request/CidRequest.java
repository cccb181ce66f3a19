// Stand-in for the Getui GS/IAS SDK key-exchange request body (missing from the in-tree part).
package com.getui.gs.ias.request;

import org.json.JSONException;
import org.json.JSONObject;

public class CidRequest {
    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("cid", cid).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
