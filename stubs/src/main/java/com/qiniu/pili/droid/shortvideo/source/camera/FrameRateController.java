// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): frame dropping to hold the encode
// rate (keeps every frame here).
package com.qiniu.pili.droid.shortvideo.source.camera;

public class FrameRateController {
    public void setFps(int fps) {
    }

    public boolean shouldDropFrame() {
        return false;
    }
}
