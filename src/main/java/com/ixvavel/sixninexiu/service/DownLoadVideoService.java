/*
 * Downloads short videos in the background. Each start intent that carries videoUrl and videoId
 * queues a DownloadThread on a five-thread pool, which streams the file into EditorPaths.videoDir
 * under the URL's last path segment. Workers never touch shared state directly: they post start,
 * progress, success or failure Messages to mHandler, which updates NotificationCache and
 * broadcasts short_video_download events through MessageBus, keyed by videoId. A failure message
 * joins the id and file path with a comma so the handler can delete the file.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

/**
 * @des 下载服务
 */
public class DownLoadVideoService extends Service {
    private static String TAG = "DownLoadVideoService";
    private static final int download_progress = 10;//更新进度
    private static final int down_step_custom = 2;//没下载一个多少进度
    private static final int download_success = 11;//下载成功
    private static final int download_failed = 12;//下载失败
    private static final int download_start = 13;//开始下载
    /**
     * Up to five downloads run at once; further submissions wait in the pool's queue until
     * onDestroy shuts it down.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5); // 使用线程池
    private static final int TIMEOUT = 10 * 1000;// 超时

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * service, and the NotificationCache writes below all run there, one at a time, instead of on
     * pool threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case download_start://开始下载
                    DebugLog.infoWithTag(TAG, "开始下载  视频id = " + (String) msg.obj);
                    // The posted bundle carries only the id, so the percentage itself is kept in
                    // NotificationCache.intCounts.
                    NotificationCache.intCounts.put((String) msg.obj, 0);
                    bundle.putString("videoId", (String) msg.obj);
                    MessageBus.getInstance().post("short_video_download", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
                case download_progress://更新进度
                    DebugLog.infoWithTag(TAG, "更新下载进度 视频id = " + (String) msg.obj + "  下载进度 = " + msg.arg1);
                    NotificationCache.intCounts.put((String) msg.obj, msg.arg1);
                    bundle.putString("videoId", (String) msg.obj);
                    MessageBus.getInstance().post("short_video_download", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
                case download_failed://下载失败
                    DebugLog.infoWithTag(TAG, "下载失败 视频id = " + (String) msg.obj);
                    // obj is "videoId,filepath" as built in run; if either part contains a comma,
                    // the split yields more than two pieces and no cleanup or broadcast happens.
                    String[] parts = ((String) msg.obj).split(",");
                    if (parts.length == 2) {
                        NotificationCache.intValues.remove(parts[0]);
                        new File(parts[1]).delete();
                        bundle.putString("videoId", parts[0]);
                        MessageBus.getInstance().post("short_video_download_failed", Broadcaster.DEFAULT_TYPE, bundle);
                    }
                    break;
                case download_success://下载成功
                    DebugLog.infoWithTag(TAG, "下载成功  视频id = " + (String) msg.obj);
                    NotificationCache.intCounts.remove((String) msg.obj);
                    // The contains check keeps a repeated download of the same id from being
                    // listed twice.
                    if (!NotificationCache.names.contains((String) msg.obj)) {
                        NotificationCache.names.add((String) msg.obj);
                    }
                    bundle.putString("videoId", (String) msg.obj);
                    MessageBus.getInstance().post("short_video_download_success", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        Bundle bundle = intent.getExtras();
        // Both extras must be non-empty; otherwise the start is ignored and no message is posted.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("videoUrl")) && !TextUtils.isEmpty(bundle.getString("videoId"))) {
            DownloadThread downloadThread = new DownloadThread(bundle.getString("videoUrl"), bundle.getString("videoId"));
            executorService.execute(downloadThread);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new work but lets queued and running downloads finish and post their
        // Messages.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * 根据URL和Path下载文件
     */
    class DownloadThread extends Thread {
        private String url;
        private String videoId;

        public DownloadThread(String url, String videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        @Override
        public void run() {
            // URLs ending in the same file name share a path, e.g. .../a/clip.mp4 and
            // .../b/clip.mp4 both write videoDir/clip.mp4.
            String filename = url.substring(url.lastIndexOf("/") + 1);
            String filepath = EditorPaths.videoDir
                    + "/" + filename;
            try {
                download(url, filepath);
                Message msg = mHandler.obtainMessage();
                msg.what = download_start;
                msg.obj = videoId;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = mHandler.obtainMessage();
                msg.what = download_failed;
                msg.obj = videoId + "," + filepath;
                mHandler.sendMessage(msg);
            }
            super.run();
        }


        /**
         * Streams the response into path in 1 KB chunks and posts download_success only after the
         * loop reaches end of stream and the closes succeed. It always returns 100, which run
         * ignores.
         */
        public long download(String urlStr, String path) throws Exception {
            DebugLog.infoWithTag(TAG, "开始下载  下载地址 = " + urlStr + "  保存文件路径  == " + path);
            int currentByte = 0;
            int totalByte = 0;
            int progress = 0;
            URL url = new URL(ServerAddress.url(urlStr));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            totalByte = conn.getContentLength();
            // A 404 throws, and the catch in run posts the failure.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                is = conn.getInputStream();
                FileUtils.prepareFile(path);
                os = new FileOutputStream(path, false);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    currentByte += length;
                    // The first chunk always posts 2. After that, a message goes out only when the
                    // real percentage is at least 2 above the last one reported, and each message
                    // adds just 2. With totalByte 10000 and 1024-byte reads, chunk two is at 20%
                    // and reports 4, and chunk three at 30% reports 6. The 100L keeps the product
                    // in long. A length of -1 makes the percentage negative, so nothing more is
                    // posted. A length of 0 divides by zero on chunk two, which ends as a failure.
                    if ((progress == 0 || (currentByte * 100L / totalByte) - down_step_custom >= progress)) {
                        //每下载%down_step_custom%就通知一次
                        progress += down_step_custom;
                        Message msg = mHandler.obtainMessage();
                        msg.what = download_progress;
                        msg.arg1 = progress;
                        msg.obj = videoId;
                        mHandler.sendMessage(msg);
                    }
                }
            } finally {
                // The nested finally blocks still close the input stream and disconnect even if
                // closing the output stream throws.
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }
            //下载成功
            Message msg = mHandler.obtainMessage();
            msg.what = download_success;
            msg.obj = videoId;
            mHandler.sendMessage(msg);
            return 100;
        }
    }

}
