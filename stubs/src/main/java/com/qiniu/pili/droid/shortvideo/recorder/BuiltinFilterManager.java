// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): built-in GL colour filters (none here;
// frames pass through unfiltered).
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;

class BuiltinFilterManager {
    private boolean initialized;

    BuiltinFilterManager(Context context) {
    }

    PLBuiltinFilter[] getBuiltinFilters() {
        return new PLBuiltinFilter[0];
    }

    void setFilter(String assetFilePath) {
    }

    boolean isInitialized() {
        return initialized;
    }

    void initialize(int width, int height) {
        initialized = true;
    }

    int applyFilter(int texId) {
        return texId;
    }

    void release() {
        initialized = false;
    }
}
