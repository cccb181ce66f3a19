/*
 * Stacks a SwipeRefreshLayout holding a RecyclerView above a hidden loading footer, and turns a
 * pull down or a scroll to the end into listener calls. Two flags, isRefresh and isLoadMore, let
 * only one request run at a time. Each entry point sets its flag before calling the listener, and
 * setPullLoadMoreCompleted clears both flags and hides the spinner and footer. The caller must
 * call it after every request, or no further refresh or load more starts.
 */
package com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A RecyclerView under a SwipeRefreshLayout: a pull down calls onRefresh, scrolling to the last
 * item calls onLoadMore, each once until setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface OnPullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Adds nothing to OnPullLoadMoreListener; either type can be passed to
     * setOnPullLoadMoreListener.
     */
    public interface PullLoadMoreListener extends OnPullLoadMoreListener {
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private OnPullLoadMoreListener listener;
    private boolean isRefresh, isLoadMore, pushRefreshEnable = true, hasMore = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the refresh area take all the height the footer leaves.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("正在加载...");
        footerView.setVisibility(GONE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, pad, 0, pad);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRefresh || isLoadMore || listener == null) {
                    // A blocked pull resets the spinner to the real state: hidden during a load
                    // more or with no listener, still shown during a refresh.
                    swipeRefreshLayout.setRefreshing(isRefresh);
                    return;
                }
                isRefresh = true;
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 means scrolling toward later items, and canScrollVertically(1) returning
                // false means the end is reached.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Load more also needs push refresh enabled and more data flagged through setIsLoadMore.
        if (!pushRefreshEnable || !hasMore || isRefresh || isLoadMore || listener == null) {
            return;
        }
        isLoadMore = true;
        footerView.setVisibility(VISIBLE);
        listener.onLoadMore();
    }

    public void setOnPullLoadMoreListener(OnPullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /** A grid with a few dp between the cells. */
    public void setGridWithSpace(int spanCount) {
        setGridLayout(spanCount);
        // Puts 3 dp on every side of each cell, so neighbouring cells sit 6 dp apart and edge
        // cells 3 dp from the border. Each call adds another decoration, and RecyclerView sums the
        // offsets of all of them.
        final int space = (int) (3 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setSwipeRefreshEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    /** Whether scrolling to the end may load more. */
    public void setIsLoadMore(boolean hasMore) {
        // Stays false until set back to true, so a caller that reports no more data stops all
        // further load more calls.
        this.hasMore = hasMore;
    }

    public void setRefreshing(final boolean refreshing) {
        // Only moves the spinner; it neither sets isRefresh nor calls the listener.
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }

    public void setLoadCompleted() {
        setPullLoadMoreCompleted();
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void refresh() {
        // Starts a refresh without a gesture, so it shows the spinner itself; it is ignored while
        // a request runs or when there is no listener.
        if (isRefresh || isLoadMore || listener == null) {
            return;
        }
        isRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        listener.onRefresh();
    }
}
