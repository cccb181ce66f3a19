// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): error logger, forwards to android.util.Log.
package com.qiniu.pili.droid.shortvideo.util.log;

import android.util.Log;

public class ErrorLogger {
    public static void e(String msg) {
        Log.e("PLDroidShortVideo", msg);
    }

    public static void log(String msg) {
        Log.e("PLDroidShortVideo", msg);
    }
}
