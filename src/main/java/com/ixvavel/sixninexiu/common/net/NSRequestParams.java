/*
 * Request parameters that can also join chosen values into one string.
 */
package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class NSRequestParams extends RequestParams {
    public NSRequestParams() {
    }

    public NSRequestParams(Map<String, String> source) {
        super(source);
    }

    public NSRequestParams(String key, String value) {
        super(key, value);
    }

    public NSRequestParams(Object... keysAndValues) {
        super(keysAndValues);
    }

    /**
     * 获取相关参数的值并按顺序拼接.
     */
    public String getRelevantParams(String... keys) {
        // Values are joined in key order with no separator, so keys rid and gid with values 5 and
        // 7 give "57". A key that is absent adds the text "null", and only plain string params in
        // urlParams are read.
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append(this.urlParams.get(key));
        }

        return sb.toString();
    }
}
