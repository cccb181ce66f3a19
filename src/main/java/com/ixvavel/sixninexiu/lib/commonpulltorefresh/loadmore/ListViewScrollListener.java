package com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore;

import android.widget.AbsListView;

/**
 * Receives the scroll events of a list inside a PtrFrameLayout, which keeps the list's own
 * OnScrollListener for its load-more check.
 */
public interface ListViewScrollListener extends AbsListView.OnScrollListener {
}
