// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the video encoder. It encodes nothing:
// start() reports failure.
package com.qiniu.pili.droid.shortvideo.encode;

import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.encode.callback.EncoderCallback;

public class VideoEncoder {
    private EncoderCallback callback;

    public VideoEncoder(PLVideoEncodeSetting setting) {
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        callback.onStarted(false);
    }

    public void stop() {
    }

    public boolean shouldEncode(long timestampNs) {
        return false;
    }

    public long getBaseTimestamp() {
        return 0;
    }
}
