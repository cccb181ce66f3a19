// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: response parser.
package com.fentenix.alpha.interfaces.network.framwork;

import org.json.JSONException;
import org.json.JSONObject;

public interface IABSParaser {
    JSONObject paraser(String data) throws JSONException;
}
