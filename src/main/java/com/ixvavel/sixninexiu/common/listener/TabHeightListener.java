package com.ixvavel.sixninexiu.common.listener;

/**
 * A tab page reports its content height so the pager can fit it.
 */
public interface TabHeightListener {
    void onTabHeightChanged(int index, int height);

    void onTabReady(int index);
}
