// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): encoder callback.
package com.qiniu.pili.droid.shortvideo.encode.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface EncoderCallback {
    void onStarted(boolean success);

    void onStopped();

    void onSurfaceReady(Surface surface);

    void onFormatChanged(MediaFormat format);

    void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
