package com.ixvavel.sixninexiu.common.util;

import com.danikula.videocache.file.FileNameGenerator;

public class VideoCacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String s) {
        DebugLog.error("---------");
        return s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."));
    }
}
