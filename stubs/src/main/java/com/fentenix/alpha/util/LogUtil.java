// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: log helper.
package com.fentenix.alpha.util;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
