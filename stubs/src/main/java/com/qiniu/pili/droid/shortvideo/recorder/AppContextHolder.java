// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): context holder and output paths (a
// relative path goes under the app's files folder).
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

import java.io.File;

class AppContextHolder {
    static Context context;

    static void init(Context appContext) {
        context = appContext;
    }

    static String getOutputPath(Context appContext, String path) {
        return new File(path).isAbsolute() ? path : new File(appContext.getFilesDir(), path).getPath();
    }
}
