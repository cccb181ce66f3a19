/*
 * Glide data fetcher that loads a GlideUrl through an OkHttp Call.Factory. loadData builds a
 * request carrying the url's headers, enqueues it, and passes either the body's stream or a
 * failure to Glide's callback. cancel stops the in-flight call, and cleanup closes the body once
 * Glide is done with it.
 */
package com.ixvavel.sixninexiu.common;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a Glide url's stream with OkHttp.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final Call.Factory client;
    private final GlideUrl url;
    /**
     * Set on OkHttp's callback thread in onResponse and closed by cleanup; it stays null if the
     * call failed before a response arrived.
     */
    private ResponseBody responseBody;
    /**
     * volatile so that cancel, which may run on a different thread, sees the call that loadData
     * stored.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        // Copies every header from the GlideUrl; addHeader keeps duplicate names rather than
        // replacing them.
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                responseBody = response.body();
                if (response.isSuccessful() && responseBody != null) {
                    // The stream is handed over unread and must stay open until Glide calls
                    // cleanup, which closes the body.
                    callback.onDataReady(responseBody.byteStream());
                } else {
                    // A non-2xx status or a missing body becomes an HttpException carrying the
                    // message and code, for example 404.
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                }
            }
        });
    }

    @Override
    public void cleanup() {
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
        // Reading the field into a local makes the null check and cancel act on the same call,
        // even if the field changes in between.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
