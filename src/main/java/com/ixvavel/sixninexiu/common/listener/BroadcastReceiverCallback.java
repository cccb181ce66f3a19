package com.ixvavel.sixninexiu.common.listener;

/**
 * Actions of the short-video more menu.
 */
public interface BroadcastReceiverCallback {
    void deleteVideo();

    void downloadVideo();
}
