// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): shared locks.
package com.qiniu.pili.droid.shortvideo.util;

public class GlobalLocks {
    public static final Object renderLock = new Object();
}
