// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the section muxer of the recorder.
// Nothing is written here; concatenation fails.
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.nio.ByteBuffer;

class Muxer {
    interface MuxerCallback {
        void onDurationTooShort();

        void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

        void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

        void onRecordCompleted();
    }

    Muxer(Context context, PLRecordSetting recordSetting, PLVideoEncodeSetting videoSetting) {
    }

    void setMuxerCallback(MuxerCallback callback) {
    }

    void setVideoFormat(MediaFormat format) {
    }

    void setAudioFormat(MediaFormat format) {
    }

    void start() {
    }

    void stop() {
    }

    void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    boolean deleteLastSection() {
        return false;
    }

    void concat(PLVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(0);
        }
    }

    void cancelConcat() {
    }

    void release() {
    }
}
