package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

public interface PtrHandler {

    /**
     * Asked before a downward drag moves the content; false leaves the drag to the content.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
