// Stand-in for the Qiniu PLDroidShortVideo SDK trimmer: only its trim modes are used.
package com.qiniu.pili.droid.shortvideo;

public class PLShortVideoTrimmer {
    public enum TrimMode {
        FAST, ACCURATE
    }
}
