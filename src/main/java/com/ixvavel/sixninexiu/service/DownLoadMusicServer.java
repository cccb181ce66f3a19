/*
 * Downloads music files in the background on request and reports each download's state through a
 * Handler. Each start command carrying non-empty "musicId" and "musicUrl" extras queues a
 * DownloadTask on a pool of five threads. The task names the file musicId_lastUrlSegment inside
 * EditorPaths.musicDir, streams it to disk and sends start, progress, success or failure messages.
 * mHandler applies them to NotificationCache.intValues (percent per id) and NotificationCache.keys
 * (finished ids), and posts "record_music_download" with the musicId on MessageBus.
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
import android.util.Log;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class DownLoadMusicServer extends Service {

    private static String TAG = "DownLoadMusicServer";
    private static final int TIMEOUT = 10 * 1000;// 超时

    /**
     * Progress is reported in steps of this many percent.
     */
    private static final int down_step_custom = 2;

    /**
     * At most five downloads run at once; further requests wait in the pool's queue.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5); //固定五个线程来执行任务
    /**
     * These four what codes are the protocol between the download threads and mHandler.
     */
    private static final int download_progress = 10;
    private static final int download_success = 11;
    private static final int download_failed = 12;
    private static final int download_start = 13;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent queues nothing and just returns the default start mode.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle extras = intent.getExtras();

        // A request lacking either extra is dropped without any message.
        if (null != extras && !TextUtils.isEmpty(extras.getString("musicId")) && !TextUtils.isEmpty(extras.getString("musicUrl"))) {
            executorService.execute(new DownloadTask(extras.getString("musicId"),  extras.getString("musicUrl"))); //提交任务
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but lets running and queued downloads finish.
        executorService.shutdown();
        super.onDestroy();
    }



    class DownloadTask extends Thread  {

        private String url;
        private String musicId;

        public  DownloadTask(String musicId, String url){
            this.url = url;
            this.musicId = musicId;
        }

        @Override
        public void run() {
            String filePath = "";
            String fileName = "";
            try {
                // For example, musicId "7" and a URL ending in "/a/song.mp3" give "7_song.mp3".
                fileName = musicId + "_" + url.substring(url.lastIndexOf("/") + 1);
                String targetPath = EditorPaths.musicDir + "/" + fileName;
                // The canonical-path check rejects a last segment such as ".." that would resolve
                // outside the music directory. The exception lands in the catch below while
                // filePath is still empty.
                if (!isInsideDir(new File(String.valueOf(EditorPaths.musicDir)), new File(targetPath))) {
                    throw new IOException("invalid music file name: " + fileName);
                }
                // filePath is set only after the check, so a rejected name reports just the id.
                filePath = targetPath;

                Message downStart = mHandler.obtainMessage();
                downStart.what = download_start;
                downStart.obj = musicId;
                mHandler.sendMessage(downStart);

                downloadFile(url, filePath);
            } catch (Exception e) {
                Message downerror = mHandler.obtainMessage();
                downerror.what = download_failed;
                // The handler splits this on the comma. With an empty filePath, "7," splits into
                // one element because String.split drops trailing empty strings, so no file is
                // deleted and no bus event is posted. An id or path containing a comma also skips
                // the cleanup.
                downerror.obj = musicId+ ","+filePath;
                mHandler.sendMessage(downerror);
                e.printStackTrace();
            }

        }

        private boolean isInsideDir(File baseDir, File target) throws IOException {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/music2/x" from counting as inside
            // "/music".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        }

        public  long downloadFile(String urlStr, String filePath) throws Exception{
            Log.e(TAG,"开始下载  下载地址 = " + urlStr + "  保存文件路径  == " + filePath);
            InputStream inputStream = null;
            OutputStream output = null;
            HttpURLConnection pCon = null;
            URL url = new URL(ServerAddress.url(urlStr));
            pCon = (HttpURLConnection) url.openConnection();
            try {
            pCon.setConnectTimeout(TIMEOUT);
            pCon.setReadTimeout(TIMEOUT);
            // The content length is read up front because the percentage in the loop divides by
            // it.
            int length = pCon.getContentLength();
            int responseCode = pCon.getResponseCode();
            // A 404 throws, and run's catch posts the download_failed.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            inputStream = pCon.getInputStream();
            // The file is opened with append false, so a repeated download overwrites any partial
            // earlier file.
            FileUtils.createFile(filePath);
            output = new FileOutputStream(filePath, false);

            byte[] buffer = new byte[1024];
            int len = 0;
            int per = 0;
            long total = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                total += len;
                // The first chunk always reports 2. After that, per rises by 2 only once the real
                // percentage reaches per + 2. For a 100 KB file read 1 KB at a time, a total of 2
                // KB gives 2 - 2 = 0 < 2 and is skipped. A total of 4 KB gives 4 - 2 = 2, not
                // below 2, so per becomes 4 and is sent. per rises at most once per chunk.
                if (per != 0 && total * 100 / length - down_step_custom < per) {
                    continue;
                }
                per += down_step_custom;
                Message downing = mHandler.obtainMessage();
                downing.what = download_progress;
                downing.arg1 = per;
                downing.obj = musicId;
                mHandler.sendMessage(downing);
            }
            } finally {
                // Cleanup runs whether or not the copy failed: the connection is dropped first,
                // and the nested finally closes the output even if closing the input throws.
                if (pCon != null) {
                    pCon.disconnect();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    if (output != null) {
                        output.close();
                    }
                }
            }

            // Success is sent only when the whole body was written and both streams closed without
            // an exception; any exception instead reaches run's catch.
            Message downSuccess = mHandler.obtainMessage();
            downSuccess.what = download_success;
            downSuccess.obj = musicId;
            mHandler.sendMessage(downSuccess);

            return 100;
        }
    }
    /**
     * Handler() binds to the looper of the thread that constructs the service, so all
     * NotificationCache changes and bus posts happen on that one thread, not on the pool threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what){
                case download_progress:
                    Log.e(TAG,"更新下载进度 音乐id = "  + (String)msg.obj  +  "  下载进度 = " + msg.arg1);
                    // The map holds the latest percent for each id still downloading: start puts
                    // 0, and success or failure removes the entry.
                    NotificationCache.intValues.put((String)msg.obj,msg.arg1);
                    bundle.putString("musicId",(String)msg.obj);
                    MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
                case download_success:
                    Log.e(TAG,"下载成功 音乐id = "  + (String)msg.obj);
                    NotificationCache.intValues.remove((String)msg.obj);
                    // The contains check keeps each finished id in keys only once, even when it is
                    // downloaded again.
                    if(!NotificationCache.keys.contains((String)msg.obj))
                        NotificationCache.keys.add((String)msg.obj);
                    bundle.putString("musicId",(String)msg.obj);
                    MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
                case download_failed:
                    Log.e(TAG,"下载失败 音乐id = "  + (String)msg.obj);
                    String[] split = ((String) msg.obj).split(",");
                    if(split.length == 2){
                        NotificationCache.intValues.remove(split[0]);
                        // The partly written file is removed so no truncated music stays in the
                        // directory.
                        File file = new File(split[1]);
                        file.delete();
                        bundle.putString("musicId",split[0]);
                        MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, bundle);
                    }
                    break;
                case download_start:
                    Log.e(TAG,"开始下载  音乐id = "  + (String)msg.obj);
                    NotificationCache.intValues.put((String)msg.obj,0);
                    bundle.putString("musicId",(String)msg.obj);
                    MessageBus.getInstance().post("record_music_download", Broadcaster.DEFAULT_TYPE, bundle);
                    break;
            }
        }
    };

}
