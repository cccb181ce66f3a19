// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): debug logger, forwards to android.util.Log.
package com.qiniu.pili.droid.shortvideo.util.log;

import android.util.Log;

public class DebugLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
