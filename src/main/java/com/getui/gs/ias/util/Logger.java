/*
 * Appends debug messages to a file on external storage, one file per day. Nothing is written
 * unless Config.debug is set and Config.context is non-null. Each public method builds one line,
 * usually prefixed with a tag naming the calling class, method and line, and passes it to
 * writeToFile. writeToFile is synchronized, so lines from different threads do not interleave. All
 * errors inside logging are swallowed.
 */
package com.getui.gs.ias.util;

import android.os.Environment;
import android.text.TextUtils;

import com.getui.gs.ias.core.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    public static String tag = "GI-IAS";

    private static String buildCallerTag() {
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[4];
            String className = element.getClassName();
            int lastPos = className.lastIndexOf(".");
            String callerClz = className.substring(lastPos + 1);
            String callerMethod = element.getMethodName();
            int lineNumber = element.getLineNumber();
            String caller = String.format("%s.%s(L:%d)", callerClz, callerMethod, lineNumber);
            if (TextUtils.isEmpty(tag)) {
                return caller;
            } else {
                return tag + "-" + caller;
            }
        } catch (Throwable t) {
            // A failure gives an empty prefix, and the message itself is still written.
            return "";
        }
    }

    public static void log(Object message) {
        if (Config.debug) {
            writeToFile(buildCallerTag() + ": " + message);
        }
    }

    private static synchronized void writeToFile(String log) {
        try {
            if (Config.context == null) {
                return;
            }

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(date);

            // The file name is the package name plus ".gtc." plus the yyyy-MM-dd date plus ".log",
            // so each day starts a new file.
            String logName = Config.context.getPackageName() + ".gtc";
            if (logName != null && !"".equals(logName)) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File("/sdcard/libs/");
                    if (!dir.exists()) {
                        // mkdir creates only the last directory. If it fails, createNewFile below
                        // fails too and the message is dropped.
                        dir.mkdir();
                    }

                    try {
                        String pathName = "/sdcard/libs/" + logName + "." + dateStr + ".log";
                        File file = new File(pathName);
                        if (!(file.exists() || file.createNewFile())) {
                            return;
                        }

                        // The file is opened in append mode. Each message becomes "yyyy-MM-dd
                        // HH:mm:ss|message" followed by CRLF.
                        FileOutputStream fos = new FileOutputStream(file, true);
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateStr = sdf.format(new Date());
                        String formattedMsg = new StringBuilder().append(dateStr).append("|").append(log).toString();
                        formattedMsg += "\r\n";
                        try {
                            // getBytes uses the platform default charset.
                            fos.write(formattedMsg.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception exception) {
                        return;
                    }
                }
            } else {
                return;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Uses the given tag as it is, with no caller information and no global tag.
     */
    public static void logWithTag(String tag, String message) {
        if (Config.debug) {
            writeToFile(tag + ": " + message);
        }
    }

    public static void logError(Throwable t) {
        if (Config.debug) {
            writeToFile(buildCallerTag() + ": " + t.toString());
        }
    }

    public static void logDebug(Object message) {
        if (Config.debug) {
            writeToFile(buildCallerTag() + ": " + message);
        }
    }
}
