/*
 * Receives the result of an emotion list request: a list, no data, or an error code.
 */
package com.ixvavel.sixninexiu.emotion.callback;

import com.sylario.sdk.net.module.Emotion;

import java.util.List;

public interface EmotionListCallback {
    void onSuccess(List<Emotion> datas);
    void onNoData();
    void onError(Throwable t, int errorCode);
}
