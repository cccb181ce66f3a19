package com.ixvavel.sixninexiu.view.txugc;

import android.os.Environment;

/**
 * Where the short-video recorder and editor keep their files, and the beauty settings of a
 * recording.
 */
public final class EditorPaths {

    public static final String basePath = Environment.getExternalStorageDirectory().getPath() + "/zalvotia/ugc";
    public static final String recordDir = basePath + "/record";
    public static final String coverDir = basePath + "/cover";
    public static final String videoDir = basePath + "/video";
    public static final String musicDir = basePath + "/music";

    /** Levels 0 to 9, passed to TXUGCRecord.setBeautyDepth. */
    public static class BeautyParams {
        public int beautyStyle;
        public int beautyLevel = 4;
        public int whiteningLevel = 1;
        public int ruddyLevel;
    }
}
