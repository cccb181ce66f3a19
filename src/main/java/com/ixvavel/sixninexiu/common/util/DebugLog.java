/*
 * Wraps android.util.Log behind one global threshold. Each call compares the static level with its
 * own severity (debug 0, info 1, error 2) and logs only when level is less than or equal to that
 * severity, so LEVEL_NONE silences all three. print and println write to standard output and check
 * stdoutEnabled instead of level. showThreadName adds a "[thread]" prefix in every method except
 * infoForObject.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

public class DebugLog {

    public static final String TAG = "ZalvoTia";

    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_NONE = 8;

    /**
     * This starts at LEVEL_NONE (8), so nothing reaches Log until setLevel lowers it. With
     * LEVEL_INFO (1), info and error calls pass (1 <= 1, 1 <= 2) and debug is dropped (1 <= 0
     * fails).
     */
    public static int level = LEVEL_NONE;

    public static boolean logEnabled;

    public static boolean stdoutEnabled;

    public static boolean showThreadName;

    public static void setLevel(int level) {
        DebugLog.level = level;
    }

    /**
     * print and println check stdoutEnabled, which is set here; level is set separately through
     * setLevel.
     */
    public static void setFlags(boolean logEnabled, boolean stdoutEnabled) {
        DebugLog.logEnabled = logEnabled;
        DebugLog.stdoutEnabled = stdoutEnabled;
    }

    public static void info(String msg) {
        if (level <= LEVEL_INFO)
            Log.i(TAG, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void infoWithTag(String tag, String msg) {
        if (level <= LEVEL_INFO)
            Log.i(tag, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    /**
     * The prefix is obj's simple class name, not the thread name. Once level admits info, obj must
     * be non-null or getClass throws NullPointerException.
     */
    public static void infoForObject(Object obj, String tag, String msg) {
        if (level <= LEVEL_INFO)
            Log.i(tag, "[" + obj.getClass().getSimpleName() + "]" + msg);
    }

    public static void infoFormatted(String tag, String format, Object... args) {
        if (level <= LEVEL_INFO) {
            // Formatting happens only after the level check, so a suppressed call never pays for
            // String.format.
            String msg = String.format(format, args);
            Log.i(tag, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (level <= LEVEL_DEBUG)
            Log.d(tag, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void debug(String msg) {
        if (level <= LEVEL_DEBUG)
            Log.d(TAG, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void error(String msg) {
        if (level <= LEVEL_ERROR)
            Log.e(TAG, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void errorWithTag(String tag, String msg) {
        if (level <= LEVEL_ERROR)
            Log.e(tag, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (level <= LEVEL_ERROR)
            Log.e(tag, showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg, throwable);
    }

    /**
     * This does not depend on level: with stdoutEnabled false nothing prints, even at LEVEL_DEBUG.
     */
    public static void print(Object msg) {
        if (stdoutEnabled)
            System.out.print(showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    public static void println(Object msg) {
        if (stdoutEnabled)
            System.out.println(showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * This checks neither level nor stdoutEnabled, so it logs under the tag BF even at LEVEL_NONE.
     */
    public static void bfError(String msg) {
        Log.e("BF", showThreadName ? ("[" + currentThreadName() + "]" + msg) : msg);
    }

}
