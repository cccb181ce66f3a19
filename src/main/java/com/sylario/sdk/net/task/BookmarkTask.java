/*
 * Fetches one page of the collection list on a worker thread and reports back on the creating
 * thread. The constructors fix the page size and starting point, then start the thread
 * immediately. run posts a signed JSON body and keeps the parsed response in a field. The handler
 * reads that field to call onSuccess with the items, lastId and count, onNoData for an empty page,
 * or onError.
 */
package com.sylario.sdk.net.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.sylario.sdk.net.api.ApiClient;
import com.sylario.sdk.net.callback.IBookmarkCallBack;
import com.sylario.sdk.net.module.BookmarkResponse;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BookmarkTask implements Runnable {
    private IBookmarkCallBack callback;
    private ApiClient apiClient;

    private BookmarkResponse response;
    private Throwable error;
    private int errorCode;

    @Nullable
    private Long lastId;
    private int step;

    public BookmarkTask(@Nullable Long lastId, ApiClient client, int count, IBookmarkCallBack callBack) {
        this.callback = callBack;
        // Clamps the requested size to 1..500: count 0 gives 1, 20 stays 20, and 800 gives 500.
        this.step = Math.max(1, Math.min(count, 500));
        this.apiClient = client;
        this.lastId = lastId;

        new Thread(this).start();
    }

    public BookmarkTask(@Nullable Long lastId, ApiClient client, IBookmarkCallBack callBack) {
        this.callback = callBack;
        this.apiClient = client;
        this.lastId = lastId;
        this.step = 16;

        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // A null lastId sends only step, e.g. {"step":16}; otherwise the body is
            // {"last_id":…,"step":…}.
            if (lastId != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("last_id", lastId);
                jsonObject.addProperty("step", step);
                String content = jsonObject.toString();
                response = apiClient.requestPost(BookmarkResponse.class, "http://opensdk.sylario123.com/v1/collection/get_list", true, content);
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("step", step);
                response = apiClient.requestPost(BookmarkResponse.class, "http://opensdk.sylario123.com/v1/collection/get_list", true, jsonObject.toString());
            }

            if (response.isRt()) {
                // A successful reply with a null or empty list goes to onNoData instead of
                // onSuccess.
                if (response.getData() != null && response.getData().size() != 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                error = new NetworkErrorException(response.getMessage());
                errorCode = response.getErrorCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // 102 marks a timeout, 101 any other I/O failure.
            errorCode = e instanceof SocketTimeoutException ? 102 : 101;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Bound to the constructing thread's Looper; the worker writes response, error and errorCode
     * before it sends the message, and they are only read here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The lastId passed here can be given back through requestBookmarkWithId as
                // last_id for the next request.
                case 0:
                    // 执行成功
                    callback.onSuccess(response.getData(), response.getLastId(), response.getCount());
                    break;
                case 1:
                    callback.onNoData();
                    //无数据
                    break;
                case 2:
                    // 网络错误、参数错误
                    callback.onError(error, errorCode);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
