// Stand-in for the Baidu OAuth SDK request runner. The Baidu open API is not reachable here: the signed-in user's
// info (passport/users/getLoggedInUser) answers the device's account while a token is held; other requests fail.
package com.baidu.api;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncBaiduRunner {
    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onBaiduException(BaiduException e);
    }

    private final Baidu baidu;

    public AsyncBaiduRunner(Baidu baidu) {
        this.baidu = baidu;
    }

    public void request(String url, Object parameters, String method, RequestListener listener) {
        if (!url.endsWith("/passport/users/getLoggedInUser") || baidu.getAccessTokenManager().getAccessToken() == null) {
            listener.onIOException(new IOException("Baidu open API unreachable"));
            return;
        }
        String uid = baidu.accountId();
        try {
            listener.onComplete(new JSONObject().put("uid", uid).put("uname", "baidu_" + uid)
                    .put("portrait", "https://himg.bdimg.example/sys/portrait/item/" + uid + ".jpg").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
