// Stand-in for the Shumei device-fingerprint SDK log helper (missing from the in-tree part).
package com.ishumei.util;

public class LogUtils {
    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
