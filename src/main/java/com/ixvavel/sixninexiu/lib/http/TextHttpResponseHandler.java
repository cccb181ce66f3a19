/*
 * Decodes raw HTTP response bytes into text using the handler's charset and passes the result to
 * abstract string-based success and failure callbacks that subclasses implement.
 */
package com.ixvavel.sixninexiu.lib.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable
            throwable);

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        setCharset(encoding);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the current charset before subclass code sees it; onFailure
        // takes the same route, so error bodies also arrive as text.
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }

    public static String getResponseString(byte[] stringBytes, String charset) {
        String toReturn = null;

        try {
            toReturn = stringBytes == null ? null : new String(stringBytes, charset);

            // Strip a leading byte order mark
            if (toReturn != null && toReturn.startsWith("\ufeff")) {
                return toReturn.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
        }

        return toReturn;
    }
}
