/*
 * Reports success, or an error with its status code, for an operation with no result payload.
 */
package com.sylario.sdk.net.callback;

public interface ICallBack {
    void onSuccess();

    void onError(Throwable e, int statusCode);
}
