/*
 * Receives a paged list of Emotion items with its last id and count, or an empty-result or error
 * signal.
 */
package com.sylario.sdk.net.callback;

import com.sylario.sdk.net.module.Emotion;

import java.util.List;

public interface IBookmarkCallBack {
    void onSuccess(List<Emotion> list, long lastId, int count);

    void onNoData();

    void onError(Throwable e, int statusCode);
}
