// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): state logger, forwards to android.util.Log.
package com.qiniu.pili.droid.shortvideo.util.log;

public class StateLogger {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
