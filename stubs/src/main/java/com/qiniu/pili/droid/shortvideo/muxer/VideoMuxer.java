// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the MP4 muxer of the trimmer. Nothing is
// written here: stop() reports failure.
package com.qiniu.pili.droid.shortvideo.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoMuxer {
    public boolean start(String path, MediaFormat videoFormat, MediaFormat audioFormat, int rotation) {
        return false;
    }

    public int getVideoTrackIndex() {
        return 0;
    }

    public int getAudioTrackIndex() {
        return 1;
    }

    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    public boolean stop() {
        return false;
    }
}
