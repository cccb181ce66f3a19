// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): usage reporting; accepts and reports nothing.
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

class EventReporter {
    private static final EventReporter instance = new EventReporter();

    static EventReporter getInstance(Context context) {
        return instance;
    }

    void report(String event) {
    }

    void reportError(int code) {
    }

    void setFeature(String feature) {
    }

    void reportStart() {
    }
}
