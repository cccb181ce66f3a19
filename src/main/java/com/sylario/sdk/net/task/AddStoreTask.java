/*
 * Adds one or more items to the collection on a worker thread and reports back on the thread that
 * created the task. The constructor starts the thread at once. run builds a JSON body and posts it
 * signed through ApiClient. It keeps any error and code in fields, then signals the handler with
 * message 0 for success or 2 for failure.
 */
package com.sylario.sdk.net.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.api.ApiClient;
import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.module.SimpleResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoreTask implements Runnable {
    private ICallBack callback;
    private ApiClient apiClient;

    private int[] ids;

    private Throwable error;
    private int errorCode;

    public AddStoreTask(int[] ids, ApiClient client, ICallBack callBack) {
        this.callback = callBack;
        this.apiClient = client;
        this.ids = ids;

        // The handler field is initialized before this constructor body runs, so it exists before
        // the thread can post to it.
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // An empty array never reaches the network: the exception is caught below and reported
            // as code 101.
            if (ids.length == 0) {
                throw new IllegalStateException("传入的数组长度不能为0");
            }

            JSONObject jsonObject = new JSONObject();
            JSONArray idArray = new JSONArray();

            for (int item : ids) {
                idArray.put(item);
            }
            // For ids {5, 9} the body is {"id":[5,9]}.
            jsonObject.put("id", idArray);

            String content = jsonObject.toString();
            SimpleResponse response = apiClient.requestPost(SimpleResponse.class, "http://opensdk.sylario123.com/v1/collection/record", true, content);

            if (response.isRt()) {
                handler.sendEmptyMessage(0);
            } else {
                error = new NetworkErrorException(response.getMessage());
                errorCode = response.getErrorCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // 102 marks a timeout, 101 any other I/O failure, including a non-200 status.
            errorCode = e instanceof SocketTimeoutException ? 102 : 101;
            handler.sendEmptyMessage(2);
        } catch (JSONException | IllegalStateException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so the task must be created on a
     * Looper thread, and callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 执行成功
                    callback.onSuccess();
                    break;
                case 1:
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
