/*
 * Wraps the async HTTP client so every request carries a fixed set of device, app and user
 * headers, and every request URI is rewritten through ServerAddress.url in sendRequest just before
 * dispatch. Callers either share one client through getInstance, which re-runs initHeaders on each
 * call so values such as uid follow the current login, or take a separate one from create.
 * getRequest merges the common parameters into the query, while postRequest puts them on the URL
 * and leaves the body with only the caller's parameters.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.DeviceInfo;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.qiniu.android.utils.StringUtils;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.net.URI;

public class NSHttpClient extends AsyncHttpClient {
    /**
     * Filled lazily by getInstance and left public, so code that reads it directly can see null
     * before the first getInstance call, or headers from an earlier refresh.
     */
    public static NSHttpClient instance;

    public NSHttpClient() {
        super(true, 80, 443);
        initHeaders();
        // The system default proxy is applied only while isRecording is set; Proxy.getDefaultPort
        // returns -1 when no proxy is configured, and the port > 0 test rejects that.
        if (ZalvoTiaApplication.isRecording) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (!StringUtils.isBlank(host) && port > 0) {
                setProxy(host, port);
            }
        }
    }

    /**
     * Runs from the constructor and again on every getInstance call. Adding a header name again
     * replaces its earlier value in the client's header map, so each run refreshes the values
     * rather than piling up duplicates. uid falls back to "0" when nobody is logged in.
     */
    private void initHeaders() {
        addHeader("deviceName", DeviceInfo.getInstance().details.getModel());
        addHeader("deviceOsVer", DeviceInfo.getInstance().details.getOsVersion());
        addHeader("deviceNetType", DeviceInfo.getInstance().details.getNetworkType());
        addHeader("deviceId", DeviceInfo.getInstance().details.getDeviceId());
        addHeader("carrierType", DeviceInfo.getInstance().details.getOperator());
        addHeader("networkingType", DisplayUtil.getNetworkType());
        addHeader("versionName", DeviceInfo.getInstance().details.getVersionName());
        addHeader("versionCode", "176");
        addHeader("channel", DeviceInfo.getInstance().details.getChannel());
        addHeader("appid", ZalvoTiaApplication.appContext.getPackageName());
        addHeader("shuMeiDeviceId", getDeviceId());
        addHeader("uid", ZalvoTiaApplication.currentUser == null ? "0" : ZalvoTiaApplication.currentUser.getUid() + "");
        setUserAgent("NS" + "android_" + DeviceInfo.getInstance().details.getModel() + "_" + "AndroidOS:" + DeviceInfo.getInstance().details.getOsVersion() + "_" + "APPOS:"
                + DeviceInfo.getInstance().details.getVersionName());
    }

    /**
     * 共用的请求对象，第一次调用时创建；其请求头（uid）随当前登录的用户更新.
     */
    public static synchronized NSHttpClient getInstance() {
        if (instance == null) {
            instance = new NSHttpClient();
        } else {
            instance.initHeaders();
        }
        return instance;
    }

    /**
     * 创建一个新的请求对象.
     */
    public static NSHttpClient create() {
        return new NSHttpClient();
    }

    public RequestHandle getRequest(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
        NSRequestParams ps = NetRequestHelper.addCommonParams(params);
        return super.get(null, url, ps, responseHandler);
    }

    public RequestHandle request(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
        return getRequest(url, params, responseHandler);
    }

    public RequestHandle postRequest(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
        // Unlike getRequest, the common parameters go onto the URL here, and the body carries only
        // the caller's params.
        url = NetRequestHelper.buildUrlWithCommonParams(url);
        return super.post(null, url, params, responseHandler);
    }

    /**
     * get and post from the methods above both end here, so the URI rewrite applies to each of
     * them.
     */
    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        ((HttpRequestBase) uriRequest).setURI(URI.create(ServerAddress.url(uriRequest.getURI().toString())));
        // each request gets its own context over the client's shared one (cookies and auth stay shared), so that
        // requests sent at once don't take each other's connection
        return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }

    /**
     * Looks in three places in order: the in-memory ZalvoTiaApplication.deviceId, then AppConfig,
     * and only when both are empty it initializes the SmAntiFraud SDK with the app key and stores
     * the SDK's ID in both. An ID found in AppConfig is not copied into the in-memory field, so
     * later calls read AppConfig again.
     */
    public String getDeviceId() {
        String res;
        if (TextUtils.isEmpty(ZalvoTiaApplication.deviceId)) {
            res = AppConfig.getInstance().getDeviceId();
            if (TextUtils.isEmpty(res)) {
                final com.ishumei.smantifraud.SmAntiFraud.SmOption smConfigureInfo = new com.ishumei.smantifraud.SmAntiFraud.SmOption();
                smConfigureInfo.setOrganization(ZalvoTiaApplication.shumeiAppKey);
                com.ishumei.smantifraud.SmAntiFraud.create(ZalvoTiaApplication.appContext, smConfigureInfo);
                ZalvoTiaApplication.deviceId = com.ishumei.smantifraud.SmAntiFraud.getDeviceId();
                res = ZalvoTiaApplication.deviceId;
                AppConfig.getInstance().setDeviceId(com.ishumei.smantifraud.SmAntiFraud.getDeviceId());
            }
        } else {
            res = ZalvoTiaApplication.deviceId;
        }
        return res;
    }
}
