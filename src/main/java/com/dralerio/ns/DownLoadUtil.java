package com.dralerio.ns;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class DownLoadUtil {

    private final static int TIMEOUT = 10 * 1000;

    /**
     * 下载更新文件
     *
     * @param downUrl downUrl
     * @param destEnd 本地路径
     */

    public static long downloadUpdateFile(String downUrl, String destEnd) throws Exception {
        Log.e("UpdateApkService", "开始下载  下载地址 = " + downUrl + "  保存文件路径  == " + destEnd);
        HttpURLConnection conn = null;
        InputStream inputStream;
        OutputStream outputStream;

        URL url = new URL(ServerAddress.url(downUrl));
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);

        conn.getContentLength();
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }

        inputStream = conn.getInputStream();
        outputStream = new FileOutputStream(destEnd, false);

        byte buffer[] = new byte[1024];
        int readsize;
        while ((readsize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readsize);
        }

        if (conn != null) {
            conn.disconnect();
        }
        inputStream.close();
        outputStream.close();

        return 100;
    }
}
