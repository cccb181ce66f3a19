/*
 * Copies this process's logcat output into a file named from today's date. getInstance picks a log
 * directory once: external storage when mounted, else the app cache dir, else a path built from
 * the package name. It also records the process id. startDump runs a LogDumper thread that
 * executes a logcat command, reads its output line by line, and appends timestamped lines that
 * contain both the pid and "GTIntentService". stopDump clears the running flag and drops the
 * dumper.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogManager {
    private static LogManager instance;

    /**
     * Static and overwritten by each resolveLogDirectory call; the dumper reads it when it is
     * built.
     */
    private static String logDirectory = null;

    private LogDumper dumper = null;
    private int pid;

    private LogManager(Context context) {
        resolveLogDirectory(context);
        pid = android.os.Process.myPid();
    }

    public void resolveLogDirectory(Context context) {
        File dir = null;
        // External storage is used only when its state is exactly MEDIA_MOUNTED; the hard-coded
        // path below applies only when getCacheDir returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "zalvoTia/log/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                dir = new File(cacheDir, "zalvoTia/log/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else {
                dir = new File("/data/data/" + context.getPackageName() + "/cache/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        logDirectory = dir.getAbsolutePath();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
        }
        return instance;
    }

    /**
     * The dumper is reused if present, and Thread.start may run only once per thread, so stopDump
     * must come between two startDump calls.
     */
    public void startDump() {


        if (dumper == null) {
            dumper = new LogDumper(String.valueOf(pid), logDirectory);
        }

        dumper.start();
    }

    /**
     * Only sets the flag, so the thread ends after its blocked readLine next returns; its finally
     * block then destroys the process and closes the streams.
     */
    public void stopDump() {
        if (dumper != null) {
            dumper.stopRunning();
            dumper = null;
        }
    }

    private class LogDumper extends Thread {
        private Process process;
        private BufferedReader reader = null;
        private boolean running = true;
        String command = null;
        private String pid;
        private FileOutputStream output = null;

        /**
         * @param pid   pid
         * @param logDirectory 日志存放的地址
         */
        public LogDumper(String pid, String logDirectory) {

            this.pid = pid;
            Log.i("LogDumper", "mPID == " + this.pid);
            try {
                // Append mode keeps lines from earlier runs on the same day. If the file can't be
                // opened, output stays null and run reads lines but writes none.
                output = new FileOutputStream(new File(logDirectory, CommonUtils.getTodayDate2() + ".log"), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            command = "logcat *:e *:i | grep \"(" + this.pid + ")\"";
        }

        public void stopRunning() {
            running = false;
        }

        /**
         * 重写父类的run函数，开始监听打印
         */

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command); // 调用系统命令
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;

                // The loop ends when the flag is cleared or when the logcat stream reaches its
                // end, and empty lines are skipped.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (output != null) {
                        // A line is written only when it holds both the pid string and the
                        // "GTIntentService" tag.
                        if (line.contains(pid)) {
                            if (line.contains("GTIntentService")) {
                                output.write((CommonUtils.getCurrentDateTime() + "  " + line + "\n").getBytes());
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }

}
