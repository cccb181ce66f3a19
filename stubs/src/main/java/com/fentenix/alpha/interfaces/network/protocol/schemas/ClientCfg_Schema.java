// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: session ClientCfg schema (fields unknown: reads nothing).
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONObject;

public class ClientCfg_Schema extends ABSIO {
    @Override
    public void readFrom(JSONObject json) {
    }

    @Override
    public JSONObject writeTo(JSONObject json) {
        return json;
    }
}
