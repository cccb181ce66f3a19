/*
 * Looks up items by id on a worker thread and reports back on the creating thread. run joins the
 * ids into a comma-separated query and sends a signed GET through ApiClient. The handler then
 * hands the parsed list to onSuccess, or calls onNoData or onError.
 */
package com.sylario.sdk.net.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.api.ApiClient;
import com.sylario.sdk.net.api.HttpMethod;
import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.module.QueryResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class QueryPicsTask implements Runnable {
    private IPicsCallBack callback;
    private ApiClient apiClient;

    private QueryResponse response;
    private Throwable error;
    private int errorCode;

    private int[] ids;

    public QueryPicsTask(int[] ids, ApiClient client, IPicsCallBack callBack) {
        this.callback = callBack;
        this.apiClient = client;
        this.ids = ids;

        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // An empty array is reported as error 101 without a request; this check also keeps the
            // substring below from running on an empty string.
            if (ids.length == 0) {
                error = new IllegalStateException("传入的数组长度不能为0");
                errorCode = 101;
                handler.sendEmptyMessage(2);
                return;
            }

            String idString = "";

            // For ids {3, 7} the loop builds "3,7," and the trim below leaves "3,7".
            for (int id : ids) {
                idString += id + ",";
            }
            // 去掉末尾多余的逗号
            idString = idString.substring(0, idString.length() - 1);
            // The URL already has a query, so buildUrl appends the timestamp with '&'.
            String url = "http://opensdk.sylario123.com/v1/pic/query?id=" + idString;
            response = apiClient.request(QueryResponse.class, url, HttpMethod.GET, true);

            if (response.isRt()) {
                // A successful reply with a null or empty list goes to onNoData.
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
            // 102 for a timeout, 101 for other I/O failures, including a non-200 status.
            errorCode = e instanceof SocketTimeoutException ? 102 : 101;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Bound to the constructing thread's Looper, so callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 执行成功
                    callback.onSuccess(response.getData());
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
