// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the audio encoder. It encodes nothing:
// start() reports failure.
package com.qiniu.pili.droid.shortvideo.encode;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.encode.callback.EncoderCallback;

import java.nio.ByteBuffer;

public class AudioEncoder {
    private EncoderCallback callback;

    public AudioEncoder(PLAudioEncodeSetting setting) {
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        callback.onStarted(false);
    }

    public void stop() {
    }

    public void encode(ByteBuffer buffer, int size, long timestampUs) {
    }
}
