// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): trace logger, forwards to android.util.Log.
package com.qiniu.pili.droid.shortvideo.util.log;

public class TraceLogger {
    public static void log(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
