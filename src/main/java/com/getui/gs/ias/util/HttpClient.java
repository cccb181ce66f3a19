/*
 * Sends a POST with a byte body over HTTP or HTTPS and returns the response body only when the
 * status is 200. post sets the content type to application/json and hands off to
 * postWithContentType. That method sets timeouts and headers, writes the body, and reads the reply
 * with readAll. Any failure or any status other than 200 ends in null, so callers cannot tell a
 * network error from a refusal by the server. Streams and the connection are released in finally.
 */
package com.getui.gs.ias.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.getui.gs.ias.net.SslHelper;

public class HttpClient {

    /**
     * The header map is raw, and its keys and values are cast to String. A non-String entry throws
     * ClassCastException, which postWithContentType catches and turns into null.
     * addRequestProperty adds rather than replaces, so a Content-Type in the map is sent alongside
     * the one set earlier.
     */
    private static void applyHeaders(HttpURLConnection connection, Map headers) {
        if (connection != null && headers != null) {
            Iterator iter = headers.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) headers.get(key);
                connection.addRequestProperty(key, value);
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. It always closes
     * the passed stream and returns null after a read error.
     */
    public static byte[] readAll(InputStream is) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            return baos.toByteArray();
        } catch (Throwable t) {
            Logger.logError(t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (Throwable t) {
                Logger.logError(t);
            }
        }

        return null;
    }

    public static byte[] post(String url, byte[] body, Map additionalHeaders) {
        return postWithContentType(url, body, additionalHeaders, "application/json");
    }

    public static byte[] postWithContentType(String url, byte[] body, Map additionalHeaders, String contentType) {
        // The debug line includes the whole body as text, decoded with the default charset.
        Logger.logDebug("【http request】" + url + "\n" + (body == null ? "" : new String(body)));

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        DataOutputStream outputStream = null;

        try {
            URL urlObj = new URL(url);
            // Both branches open the connection the same way. The HTTPS branch only casts to the
            // type the URL handler returned.
            if (!SslHelper.isHttps(url)) {
                connection = (HttpURLConnection) urlObj.openConnection();
            } else {
                connection = (HttpsURLConnection) urlObj.openConnection();
            }

            // Connecting and each read wait up to 30000 ms before timing out.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx answer returns null.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", contentType);
            applyHeaders(connection, additionalHeaders);

            // With a null body, nothing is written and the request is sent with no content.
            if (body != null) {
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(body, 0, body.length);
                outputStream.flush();
            }

            // Only 200 counts as success. Other 2xx answers, such as 201 or 204, also return null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                byte[] response = HttpClient.readAll(inputStream);
                return response;
            } else {
                return null;
            }
        } catch (Throwable t) {
            Logger.logError(t);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    Logger.logError(t);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    Logger.logError(t);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }
}
