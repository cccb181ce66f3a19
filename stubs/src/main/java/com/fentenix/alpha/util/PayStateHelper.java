// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: payment event reporting; accepts and
// reports nothing.
package com.fentenix.alpha.util;

import java.util.HashMap;

public class PayStateHelper {
    public static void onEvent(String event, HashMap<String, String> params) {
    }
}
