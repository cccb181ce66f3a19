/*
 * Provides blocking HTTP GET helpers and network-state checks. sendHttpGetRequest builds the URL
 * with getUrlWithQueryString, which URL-encodes each parameter through makeCommonPrams. It then
 * rewrites the URL with ServerAddress.url, connects with a 3 s connect and 5 s read timeout, and
 * reads a 2xx body with dealResponseResult. Every failure is printed and becomes a null result
 * rather than an exception. Because all members are static and the class has no instance fields,
 * the singleton carries no state.
 */
package com.dralerio.ns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class NetUtils {
    // 获取单例
    public static NetUtils instance = new NetUtils();

    /**
     * NONET is also returned for active networks of other types and when the lookup throws.
     */
    public enum NetType {
        MOBILE, WIFI, NONET
    }

    public static NetUtils getInstance() {
        return instance;
    }

    /***
     * 判断是否有网络连接
     * @param context context
     * @return 是否有可用网络
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports isAvailable; this does not check
        // that it is actually connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable())
            return true;

        return false;
    }

    /***
     * 获取当前网络类型
     * @param context context
     * @return NetType
     */
    public static NetType getCurrentNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("NetType", "getCurrentNetType");
            if (cm != null) {
                Log.e("NetType", "getCurrentNetType cm != null ");
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    Log.e("NetType", "getCurrentNetType activeNetworkInfo != null type = " + info.getType());
                    // An active network that is neither Wi-Fi nor mobile, such as Ethernet, falls
                    // through to NONET.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return NetType.WIFI;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return NetType.MOBILE;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NetType", "getCurrentNetType = " + e.toString());
        }
        return NetType.NONET;
    }

    /**
     * 发送一个Http Get请求
     *
     * @param baseUrl 请求的Url
     * @param pkParam 请求的参数
     * @return 返回结果
     */
    public static String sendHttpGetRequest(String baseUrl, Map<String, String> pkParam) {
        // With encodeParams false, the base URL is kept as it is and only the parameter names and
        // values are encoded.
        String requestUrl = getUrlWithQueryString(false, baseUrl, pkParam);
        Log.e("requestUrl ", requestUrl);
        URL url = null;
        try {
            // If the rewritten URL is malformed, url stays null, no connection is opened, and the
            // method returns null.
            url = new URL(ServerAddress.url(requestUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection connection = null;
        String resultData = null;
        if (url != null) {
            try {
                connection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        if (connection != null) {
            connection.setUseCaches(false);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            try {
                // A connect failure is only printed; getResponseCode below then tries to connect
                // again, and its IOException also ends in a null result.
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 读取响应
            try {
                int res = connection.getResponseCode();
                // A status such as 304 or 404 leaves resultData null, the same result as a network
                // error.
                if (res >= 200 && res < 300) {
                    resultData = dealResponseResult(connection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.disconnect();
        }
        return resultData;
    }

    /**
     * 请求参数拼接起来
     *
     * @param params 请求参数
     * @return 拼接后的参数串
     */
    public static String makeCommonPrams(Map<String, String> params) {
        StringBuffer sbParams = new StringBuffer();
        // Parameters follow the map's key iteration order, so with a HashMap the order is
        // unspecified. String.valueOf turns a null value into the literal text "null".
        for (String key : params.keySet()) {
            try {
                sbParams.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                Log.e("LOG_TAG", "makeCommonPrams encoding param", e);
            }
        }
        // An empty map returns "" early; otherwise the last character is always the trailing '&'.
        // For example, "os=1&channel=x&" is trimmed to "os=1&channel=x".
        if (sbParams.length() == 0) {
            return "";
        }
        String Paramstr = sbParams.substring(0, sbParams.length() - 1);
        return Paramstr;
    }

    /**
     * 将请求的url和参数拼接起来
     *
     * @param encodeParams 是否对url进行编码
     * @param apiName      请求的url
     * @param params       paras
     * @return 拼接后的url
     */
    public static String getUrlWithQueryString(boolean encodeParams, String apiName,
                                               Map<String, String> params) {
        if (apiName == null)
            return null;

        StringBuffer url = new StringBuffer();
        String urlEncodedArg = apiName;

        if (encodeParams) {

            try {
                urlEncodedArg = URLEncoder.encode(apiName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("LOG_TAG", "getUrlWithQueryString encoding URL", e);
            }
        }

        String all_param_str = null;
        url.append(urlEncodedArg);
        if (params != null) {
            all_param_str = makeCommonPrams(params);
            // '?' is added for any non-null map, so an empty map produces "base?".
            url.append("?").append(all_param_str);
        }
        return url.toString();
    }

    /**
     * 处理成功的响应
     *
     * @param in 响应输入流
     * @return 响应内容
     */
    @SuppressWarnings("unused")
    public static String dealResponseResult(InputStream in) {
        String resultData = null;
        byte[] data = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A read error discards the bytes collected so far and returns null.
            return null;
        }
        data = outStream.toByteArray();
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        resultData = new String(data);
        return resultData;
    }

}
