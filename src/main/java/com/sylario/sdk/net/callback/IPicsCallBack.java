/*
 * Receives a list of Emotion items, an empty-result signal, or an error with its status code.
 */
package com.sylario.sdk.net.callback;

import com.sylario.sdk.net.module.Emotion;

import java.util.List;

public interface IPicsCallBack {
    void onSuccess(List<Emotion> list);

    void onNoData();

    void onError(Throwable e, int statusCode);
}
