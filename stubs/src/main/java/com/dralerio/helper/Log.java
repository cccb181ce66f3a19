// Stand-in for DroidPlugin's logging helper (moved package): forwards to android.util.Log.
package com.dralerio.helper;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
