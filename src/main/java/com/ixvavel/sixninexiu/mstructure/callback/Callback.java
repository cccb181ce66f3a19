/*
 * Listener reporting a show/hide state change, a failure message, or completion.
 */
package com.ixvavel.sixninexiu.mstructure.callback;

public interface Callback {
    void onChanged(boolean show);
    void onFailed(String msg);
    void onCompleted();
}
