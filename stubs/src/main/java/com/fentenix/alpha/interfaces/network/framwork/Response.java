// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: base of the protocol responses.
package com.fentenix.alpha.interfaces.network.framwork;

import org.json.JSONObject;

public abstract class Response {
    public abstract void bodyReadFrom(JSONObject json);
}
