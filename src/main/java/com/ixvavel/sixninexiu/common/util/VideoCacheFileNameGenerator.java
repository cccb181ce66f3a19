package com.ixvavel.sixninexiu.common.util;

import com.danikula.videocache.file.FileNameGenerator;

public class VideoCacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String s) {
        DebugLog.error("---------");
        int start = s.lastIndexOf("/") + 1;
        int end = s.lastIndexOf(".");
        return s.substring(start, end < start ? s.length() : end);
    }
}
