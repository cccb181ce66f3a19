// Stand-in for the Shumei device-fingerprint SDK logger (missing from the in-tree part): forwards to android.util.Log.
package com.ishumei.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void logThrowable(Throwable t) {
        Log.w("ishumei", t);
    }
}
