/*
 * Wraps four GET requests for the sign-in feature in a lazily created singleton. Each method fills
 * an NSRequestParams, sends it to an ApiConstants URL and reports through a callback. The three
 * flag queries pass the raw response text to StringCallback.onSuccess, because their parse step
 * returns null. fetchSignInfo instead parses the body into SignInfoNew with Gson. Network or HTTP
 * failures become a bare onFailure with no details. release drops the singleton so that the next
 * getInstance builds a fresh one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class SignUtil {

    private static final String TAG = "SignUtil2";
    private Dialog dialog = null;
    /**
     * Created by the first getInstance and cleared by release.
     */
    private static SignUtil instance;

    private SignUtil() {

    }

    public static SignUtil getInstance() {
        if (instance == null) {
            instance = new SignUtil();
        }
        return instance;
    }

    /**
     * Only the static reference is cleared; requests already sent keep their handlers and still
     * deliver their callbacks.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Used by the three flag queries. A null callback is allowed and simply skipped in every
     * handler.
     */
    public interface StringCallback {
        void onFailure();

        void onSuccess(String data);
    }

    /**
     * Asks signInV3Url with room id 0 and the current time, and hands the reply over unparsed.
     */
    public void querySignFlag(final StringCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", 0);
        // Unix time in whole seconds: 12345678 ms becomes 12345 after integer division.
        params.put("time", System.currentTimeMillis() / 1000);
        // The Integer type argument only shapes the handler; the value it carries is never read.
        client.getRequest(ApiConstants.signInV3Url, params, new BaseJsonHttpResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Integer response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Integer errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Integer parseResponse(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                // Forwards to parseSignFlag, whose null result becomes the response argument
                // handleSuccess receives.
                return parseSignFlag(rawJsonData, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                         String rawJsonResponse, Integer response) {
                // Fires for any HTTP success, and the body is passed as is, so the caller must
                // check it for a server-side error code.
                if (callback != null) {
                    callback.onSuccess(rawJsonResponse);
                }
            }

            public void handleFailure(int statusCode, Header[] headers,
                                         Throwable throwable, String rawJsonData, Integer errorResponse) {
                // The status code, error body and throwable are all dropped.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            // Returning null means the typed response is always null; the success path relies on
            // rawJsonResponse instead.
            protected Integer parseSignFlag(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Sends only the week number to repairSignInV3Url, with no room id or time, unlike the other
     * two flag queries.
     */
    public void querySignByWeek(int week, final StringCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("week", week);
        client.getRequest(ApiConstants.repairSignInV3Url, params, new BaseJsonHttpResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Integer response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Integer errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Integer parseResponse(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                // Same null parse as querySignFlag, so only the raw body reaches the callback.
                return parseSignFlag(rawJsonData, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                         String rawJsonResponse, Integer response) {
                if (callback != null) {
                    // As with querySignFlag, success is judged by HTTP status only.
                    callback.onSuccess(rawJsonResponse);
                }
            }

            public void handleFailure(int statusCode, Header[] headers,
                                         Throwable throwable, String rawJsonData, Integer errorResponse) {
                if (callback != null) {
                    // Details of the failure are discarded here too.
                    callback.onFailure();
                }
            }

            protected Integer parseSignFlag(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Sends the same room id and seconds timestamp as querySignFlag, but to fullSignAwardV3Url.
     */
    public void checkSignStatus(final Context context, final StringCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", 0);
        params.put("time", System.currentTimeMillis() / 1000);
        client.getRequest(ApiConstants.fullSignAwardV3Url, params, new BaseJsonHttpResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Integer response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Integer errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Integer parseResponse(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                // Again a null parse result; the raw body is what the callback gets.
                return parseSignFlag(rawJsonData, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                         String rawJsonResponse, Integer response) {
                if (callback != null) {
                    // The callback must read any award or status value from the raw text itself.
                    callback.onSuccess(rawJsonResponse);
                }
            }

            public void handleFailure(int statusCode, Header[] headers,
                                         Throwable throwable, String rawJsonData, Integer errorResponse) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            protected Integer parseSignFlag(String rawJsonData,
                                            boolean isFailure) throws Throwable {
                return null;
            }
        });
    }


    /**
     * Used by fetchSignInfo; onSuccess receives only a parsed object, never null.
     */
    public interface SignInfoCallback {
        void onFailure();

        void onSuccess(SignInfoNew data);
    }

    public void fetchSignInfo(final SignInfoCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        // The parameter set is left empty, so no query values are added here.
        NSRequestParams params = new NSRequestParams();
        client.getRequest(ApiConstants.signInfoV3Url, params, new BaseJsonHttpResponseHandler<SignInfoNew>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, SignInfoNew response) {
                handleSignInfoSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, SignInfoNew errorResponse) {
                handleSignInfoFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected SignInfoNew parseResponse(String rawJsonData,
                                                boolean isFailure) throws Throwable {
                return parseSignInfo(rawJsonData, isFailure);
            }

            // Every exception from Gson is caught and printed, so bad JSON gives null rather than
            // an exception.
            protected SignInfoNew parseSignInfo(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                SignInfoNew info = null;
                try {
                    info = gson.fromJson(rawJsonData,
                            SignInfoNew.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return info;
            }

            public void handleSignInfoSuccess(int statusCode, Header[] headers,
                                                 String rawJsonResponse, SignInfoNew response) {
                // A successful reply whose body did not parse is reported as onFailure, so the
                // caller gets exactly one of the two calls.
                if (response != null && callback != null) {
                    callback.onSuccess(response);
                } else if (callback != null) {
                    callback.onFailure();
                }
            }

            public void handleSignInfoFailure(int statusCode, Header[] headers,
                                                 Throwable throwable, String rawJsonData, SignInfoNew errorResponse) {
                // Transport and HTTP errors end here without their details.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


}
