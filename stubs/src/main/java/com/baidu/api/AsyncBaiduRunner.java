// Stand-in for the Baidu OAuth SDK request runner; the Baidu open API is not reachable here, so requests fail.
package com.baidu.api;

import java.io.IOException;

public class AsyncBaiduRunner {
    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onBaiduException(BaiduException e);
    }

    public AsyncBaiduRunner(Baidu baidu) {
    }

    public void request(String url, Object parameters, String method, RequestListener listener) {
        listener.onIOException(new IOException("Baidu open API unreachable"));
    }
}
