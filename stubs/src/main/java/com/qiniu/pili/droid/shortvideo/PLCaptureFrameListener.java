// Stand-in for the Qiniu PLDroidShortVideo SDK frame capture callback.
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {
    void onFrameCaptured(PLVideoFrame frame);
}
