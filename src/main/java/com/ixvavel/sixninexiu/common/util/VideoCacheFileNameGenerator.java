/*
 * Names each cached video after the last path segment of its URL, without the extension.
 */
package com.ixvavel.sixninexiu.common.util;

import com.danikula.videocache.file.FileNameGenerator;

public class VideoCacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        DebugLog.error("---------");
        int start = url.lastIndexOf("/") + 1;
        int end = url.lastIndexOf(".");
        // A path ending in /v/clip.mp4 gives clip; when the last dot comes before the last slash,
        // as in a.b/clip, the whole segment clip is used.
        return url.substring(start, end < start ? url.length() : end);
    }
}
