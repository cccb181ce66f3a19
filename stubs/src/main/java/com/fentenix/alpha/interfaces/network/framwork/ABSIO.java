// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: base of the protocol schemas; decodeSchema
// builds one from its JSON.
package com.fentenix.alpha.interfaces.network.framwork;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ABSIO {
    public abstract void readFrom(JSONObject json) throws JSONException;

    public abstract JSONObject writeTo(JSONObject json) throws JSONException;

    public static ABSIO decodeSchema(Class<? extends ABSIO> type, JSONObject json) throws JSONException {
        ABSIO schema;
        try {
            schema = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        schema.readFrom(json);
        return schema;
    }
}
