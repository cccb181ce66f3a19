/*
 * Performs one blocking HTTP exchange for ApiClient. Each constructor adds a timestamp to the URL,
 * plus signature parameters when asked, then resolves it through ServerAddress.url. execute opens
 * the connection, adds the client's headers and writes an optional UTF-8 body. It returns the
 * response text only for status 200. The body constructor always uses POST.
 */
package com.sylario.sdk.net.api;

import android.support.annotation.NonNull;

import com.sylario.sdk.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

class RequestTask {
    private HttpMethod method;
    private URL url;
    private boolean hasBody;
    private String body;
    private ApiClient client;

    RequestTask(String url, HttpMethod method, boolean hasSign, ApiClient client) {
        this.client = client;
        this.method = method;

        // buildUrl reads method and client, so both must be set before this call.
        String tempUrl = buildUrl(url, hasSign);
        this.hasBody = false;
        try {
            this.url = new URL(ServerAddress.url(tempUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    RequestTask(String url, boolean hasSign, String body, ApiClient client) {
        this.client = client;
        this.method = HttpMethod.POST;
        this.body = body;

        String tempUrl = buildUrl(url, hasSign);
        this.hasBody = true;
        try {
            this.url = new URL(ServerAddress.url(tempUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects all bytes before decoding as UTF-8, so a multi-byte character split across two
     * 1024-byte reads still decodes correctly.
     */
    private String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int length;

        while ((length = inputStream.read(bytes)) != -1) {
            byteArrayOutputStream.write(bytes, 0, length);
        }

        return byteArrayOutputStream.toString("utf-8");
    }

    @NonNull
    private String buildUrl(String url, boolean hasSignature) {
        // Seconds since the epoch, e.g. 12345678 ms becomes "12345"; the same value goes into the
        // hash below.
        String time = "" + System.currentTimeMillis() / 1000;
        // POST URLs must have no query yet, so the timestamp opens it with '?'; other methods
        // append with '&', so a GET URL must already carry a query, such as "query?id=3".
        url += ((method == HttpMethod.POST) ? "?" : "&") + "timestamp=" + time;

        // 签名参数：追加 contenttype=json、ticket、sdkappid，
        // 以及 secret = md5(ticket_sdkappid_timestamp_json_secret)
        if (hasSignature) {
            url += "&contenttype=json";
            url += "&ticket=" + client.getTicket();
            url += "&sdkappid=" + client.getAppId();
            // For ticket "t", app ID "a", time "100" and secret "s", the hashed text is
            // "t_a_100_json_s"; the secret itself is not added to the URL.
            url += "&secret=" + Md5Utils.md5(client.getTicket() + "_" + client.getAppId() + "_" + time + "_" + "json" + "_" + client.getSecret());
        }

        Md5Utils.logMessage(url);
        return url;
    }

    String execute() throws IOException {
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(method.name());
            // Only the connect phase is limited, to 10 seconds; no read timeout is set here.
            httpURLConnection.setConnectTimeout(10000);

            httpURLConnection.setRequestProperty("yl-os", "android");//操作系统
            httpURLConnection.setRequestProperty("yl-ver", client.getVersion());//接口版本号
            httpURLConnection.setRequestProperty("yl-client", "openSDK");//接入方类型
            httpURLConnection.setRequestProperty("mac", client.getMac());//设备的android_id

            if (hasBody) {
                // Content-Length counts UTF-8 bytes, not characters, so each Chinese character
                // adds 3.
                byte[] data = body.getBytes("utf-8");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

                httpURLConnection.getOutputStream().write(data);
            }

            int responseCode = httpURLConnection.getResponseCode();

            Md5Utils.logMessage("" + responseCode);

            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code, which the tasks report as error 101.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                return readStream(inputStream);
            } else {
                throw new IOException("HTTP error code: " + responseCode);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
