package com.ixvavel.sixninexiu.common.util;

/**
 * DebugLog with the tag given first.
 */
public class LogUtil extends DebugLog {

    public static void error(String tag, String msg) {
        errorWithTag(tag, msg);
    }

    public static void debug(String tag, String msg) {
        debugWithTag(tag, msg);
    }

    public static void info(String tag, String msg) {
        infoWithTag(tag, msg);
    }
}
