// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the microphone source. It opens no
// microphone: start() fails.
package com.qiniu.pili.droid.shortvideo.source.microphone;

import com.qiniu.pili.droid.shortvideo.PLAudioFrameListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;

public class MicrophoneSource {
    public MicrophoneSource(PLMicrophoneSetting setting) {
    }

    public void setAudioFrameListener(PLAudioFrameListener listener) {
    }

    public boolean start() {
        return false;
    }

    public void stop() {
    }

    public void setMute(boolean muted) {
    }
}
