package com.ixvavel.sixninexiu.common.listener;

/**
 * Told by the room's input panels when the soft keyboard shows or hides and when the panel closes.
 */
public interface LiveRoomListener {
    void onKeyboardShowing(boolean showing);

    void onPanelHidden();
}
