// Stand-in for the Shumei device-fingerprint SDK logger (missing from the in-tree part): forwards to android.util.Log.
package com.ishumei.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable t) {
        Log.w("ishumei", t);
    }
}
