// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): shared EGL context (none here).
package com.qiniu.pili.droid.shortvideo.gl.egl;

public class EglContextFactory {
    public static Object createContext() {
        return null;
    }
}
