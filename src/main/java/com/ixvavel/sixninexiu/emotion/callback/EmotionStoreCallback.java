/*
 * Reports whether storing one emotion succeeded, echoing its id, or failed.
 */
package com.ixvavel.sixninexiu.emotion.callback;

public interface EmotionStoreCallback {
    void onSuccess(int mPicsId);

    void onError(Throwable t, int errorCode);
}
