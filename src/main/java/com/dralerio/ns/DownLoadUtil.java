/*
 * Streams a URL's body into a local file, blocking the calling thread. The URL is passed through
 * ServerAddress.url, and the connect and read timeouts are 10 s each. A 404 aborts with an
 * exception before any file is opened. Streams are closed and the connection is disconnected in
 * nested finally blocks, so disconnect still runs if a close throws.
 */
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
        InputStream inputStream = null;
        OutputStream outputStream = null;

        URL url = new URL(ServerAddress.url(downUrl));
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);

        conn.getContentLength();
        int code = conn.getResponseCode();
        // Only 404 is checked here; other error statuses surface when getInputStream throws below.
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }

        try {
            inputStream = conn.getInputStream();
            // Opening with append set to false truncates any existing file, so an earlier partial
            // download is overwritten.
            outputStream = new FileOutputStream(destEnd, false);

            byte buffer[] = new byte[1024];
            int readsize;
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Every successful path returns the constant 100; failures reach the caller only as
        // exceptions.
        return 100;
    }
}
