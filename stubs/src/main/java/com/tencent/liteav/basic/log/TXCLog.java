// Stand-in for the Tencent LiteAV logger: forwards to android.util.Log.
package com.tencent.liteav.basic.log;

public class TXCLog {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
