// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The setters and finish calls return void here, where the library's interface returns the layout
 * for chaining.
 */
public interface RefreshLayout {
    RefreshHeader getRefreshHeader();

    RefreshState getState();

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void setOnMultiPurposeListener(SimpleMultiPurposeListener listener);

    void autoRefresh();

    void setEnableHeaderTranslationContent(boolean enable);

    void setEnableAutoLoadmore(boolean enable);

    void finishLoadmore();

    void finishRefresh();
}
