/*
 * A ListView that acts as a nested-scrolling child and asks for the next page when scrolled to its
 * end. Nested-scrolling calls are forwarded to a NestedScrollingChildHelper. The view is its own
 * scroll listener: onScroll records positions and onScrollStateChanged fires the
 * OnLoadMoreListener once the last row is shown and scrolling is idle. loadingMore blocks repeat
 * requests until the caller calls hideFooter or showFooter, and setNoData(true) stops requests
 * altogether.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixvavel.sixninexiu.R;

public class NSListView extends ListView implements NestedScrollingChild, AbsListView.OnScrollListener {


    private View footerView;
    private boolean noData = false;
    int totalItemCount;
    int lastVisibleItem;
    boolean loadingMore;
    OnLoadMoreListener loadMoreListener;

    private final NestedScrollingChildHelper nestedHelper = new NestedScrollingChildHelper(this);

    public NSListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Below Lollipop the helper stays at its default setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }


        initFooter(context);


    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    private void initFooter(final Context context) {
        // A single footer is added once; it starts visible.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footermore, null);
        footerView.findViewById(R.id.footer_layout).setVisibility(VISIBLE);
        addFooterView(footerView);
        // A listener set later through setOnScrollListener replaces this one and turns off
        // load-more.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled to the end and idle: request the next page
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE && !loadingMore && !noData) {
            loadingMore = true;
            footerView.findViewById(R.id.footer_layout).setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int itemCount) {
        // One past the last visible position, so it equals the item count exactly when the end is
        // on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        totalItemCount = itemCount;

    }

    public void setInterface(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Both footer methods reset loadingMore so the next end-of-list can trigger again; they differ
     * only in footer visibility.
     */
    public void hideFooter() {
        loadingMore = false;
        footerView.findViewById(R.id.footer_layout).setVisibility(GONE);
    }

    public void showFooter() {
        loadingMore = false;
        footerView.findViewById(R.id.footer_layout).setVisibility(VISIBLE);
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
