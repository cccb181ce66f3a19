// Stand-in for the Tencent LiteAV SDK base (native library not available here).
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "stand-in (no LiteAV native library)";
    }
}
