/*
 * Holds the credentials, device ID and API version that every request shares, and turns a URL into
 * a typed object. Each call builds a RequestTask, which reads these values back through the
 * getters to sign the URL and set headers. The task runs on the calling thread, and the JSON reply
 * is parsed with Gson. Network failures surface to the caller as IOException.
 */
package com.sylario.sdk.net.api;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

public class ApiClient {
    private String mac = null;
    private String version;
    private String ticket = null;
    private String appId = null;
    private String secret = null;

    private static ApiClient instance = null;
    private Gson gson = new Gson();

    private ApiClient(String mac, String ticket, String appId, String secret) {
        this.mac = mac;
        this.ticket = ticket;
        this.appId = appId;
        this.secret = secret;
        // Fixed API version, sent by RequestTask as the yl-ver header.
        this.version = "2";
    }

    public static ApiClient create(String mac, String ticket, String appId, String secret) {
        synchronized (ApiClient.class) {
            instance = null;
            instance = new ApiClient(mac, ticket, appId, secret);
        }

        return instance;
    }

    /**
     * Blocks the calling thread for the whole round trip, so callers run it off the main thread,
     * as the task classes do.
     */
    public <T> T request(Class<T> classOfT, String url, HttpMethod method, boolean hasSign) throws IOException {
        RequestTask task = new RequestTask(url, method, hasSign, this);
        String json = task.execute();

        Log.d("json", json);
        return gson.fromJson(json, classOfT);
    }

    public <T> T requestPost(Class<T> classOfT, String url, boolean hasSign, String body) throws IOException {
        RequestTask task = new RequestTask(url, hasSign, body, this);
        String json = task.execute();

        Log.d("json", json);
        return gson.fromJson(json, classOfT);
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public String getTicket() {
        return ticket;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }
}
