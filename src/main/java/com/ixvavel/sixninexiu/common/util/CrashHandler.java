/*
 * Replaces the process-wide default uncaught-exception handler with a singleton. On a crash it
 * records the app version and every Build field, shows a toast from a new Looper thread, and
 * writes those details and the stack traces to a timestamped log file. It then waits three seconds
 * and kills the process. init must be called with a Context before any crash; it keeps the
 * previous default handler, which receives the exception only when handleException returns false.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于捕获程序未catch的exception
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    /**
     * Context
     */
    private Context context;
    /**
     * 系统默认的UncaughtException处理类
     */
    private UncaughtExceptionHandler defaultHandler;
    /**
     * 唯一单实例对象CrashHandler
     */
    private static CrashHandler instance;
    /**
     * 存储设备属性信息
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * 格式化时间日期
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保证一个应用上下文只存在一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // 获取系统默认的uncaughtExceptionHandler处理类
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, an uncaught exception on any thread without its own handler arrives at
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 当异常发生，调用uncaughtException处理异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 处理捕获到的异常,否则交给系统默认的uncaughtException处理
        if (!handleException(ex) && defaultHandler != null) {
            // handleException returns false only for a null throwable. When there is also no
            // previous handler, the else branch still kills the process.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to show its message before the process is
                // killed; the log file is already written by then.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 处理程序捕获的异常
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        // 收集设备参数信息
        collectDeviceInfo(context);
        // A Toast needs a Looper, so a new thread prepares one and loops. That thread never
        // finishes by itself and ends with the process kill.
        new Thread() {
            @Override
            public void run() {
                // Toast 显示需要出现在一个线程的消息队列中
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // 保存错误日志到文件中
        saveCrashInfo(ex);
        return true;

    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            // The version name (or the text "null") and the version code go into deviceInfo. A
            // missing package only logs, and the Build fields are still gathered.
            PackageManager pm = context.getPackageManager();
            // 返回一个PackageInfo对象，其中包含了所有在 AndroidManifest.xml 文件中方法的信息
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // 获取应用的版本名和版本号
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (NameNotFoundException e) {
            // 无法获取包名
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // 获取设备信息(硬件信息)
        // 采用反射机制，反射数据类Build的所有字段
        Field[] fields = Build.class.getDeclaredFields();
        // Each declared field of Build is read with get(null). A field whose value is null throws
        // on toString and is skipped with a log entry, without stopping the loop.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // 将设备信息保存到deviceInfo中
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }


    /**
     * Prefers external storage when it is mounted and writable, and otherwise uses the app's files
     * directory. It returns "" when neither is available, and then files are written relative to
     * the process's working directory.
     */
    private String getCrashDir(){
        String path = "";
        boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean mExternalStorageWriteable =  Environment.getExternalStorageDirectory().canWrite();
        if(mExternalStorageAvailable && mExternalStorageWriteable){
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/示例错误/";
        }else{
            if(ZalvoTiaApplication.appContext!=null)
                path = ZalvoTiaApplication.appContext.getFilesDir().getAbsolutePath() + "/示例错误/";
        }
        return path;
    }
    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // Entries come out in HashMap order, one key=value per line, followed by the stack traces.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed after the top-level trace.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // 保存文件
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name is "crash-", the time as yyyy-MM-dd-HH-mm-ss, a dash, the epoch
            // milliseconds and ".log", so two crashes in the same second get different names
            // whenever their milliseconds differ.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            String path = getCrashDir();
            // 创建目录
            File dir = new File(path);
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // surfaces when the file is created and ends in the catch.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 保存文件
            File file = new File(path + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The bytes use the platform default charset.
            fos.write(sb.toString().getBytes());
            // The hook receives the full path before the stream is closed.
            onCrashFileSaved(path + fileName);
            fos.close();
            // Returns only the file name; null means that writing failed.
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 保存文件后触发的操作
     *
     * @param filePath
     */
    private void onCrashFileSaved(String filePath) {
    }

}
