// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the re-encoding trimmer. It encodes
// nothing: saving fails.
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

class SlowVideoTrimmer {
    SlowVideoTrimmer(Context context, String srcPath, String dstPath) {
    }

    void setTrimRange(long fromUs, long toUs) {
    }

    void save(PLVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(0);
        }
    }

    void cancel() {
    }
}
