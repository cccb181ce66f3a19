/*
 * Moves the content and header views together by a pull offset, driven by touch in
 * dispatchTouchEvent and by animations in animateOffsetTo. setOffset is the one place that writes
 * mOffset and then applies it to both views and to onPullChanged. A drag starts only after the
 * finger has gone down past the touch slop and the PtrHandler agrees; at that point the content is
 * sent a cancel so it lets go of the gesture. Load-more attaches a scroll listener chosen by the
 * content's type, and every load request passes through startLoadMore, which checks the enable,
 * busy, no-more-data and refreshing flags.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.ListViewScrollListener;

/**
 * Pull-to-refresh frame around one content view. A downward drag on content that the handler
 * allows moves it down; released past the header height times the ratio, it calls
 * PtrHandler.onRefreshBegin and holds the header until refreshComplete. With load-more enabled,
 * a scroll that reaches the end of a list (coming to rest on its last row) or of recycler content
 * calls LoadMoreHandler.loadMore once until loadMoreComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    public interface LoadMoreHandler {
        void loadMore();
    }

    /**
     * Finger travel is divided by this, so a 17 px move shifts the content by 10 px.
     */
    private static final float RESISTANCE = 1.7f;

    protected View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private ListViewScrollListener mScrollXYListener;
    private TextView mFooterView;
    private ValueAnimator mAnimator;
    /**
     * The platform's minimum movement in pixels before a move counts as a drag, read once in the
     * constructor.
     */
    private final int mTouchSlop;
    /**
     * Multiplier on the header height that gives the release line; with a 100 px header the
     * default 1.2 puts the line at 120 px.
     */
    private float mRatio = 1.2f;
    /**
     * Current pull distance in pixels; touch never drives it below zero, and both views are
     * translated by it.
     */
    private int mOffset;
    private float mDownX, mDownY, mLastY;
    /**
     * mHorizontalMoving stays set for the rest of a gesture once a sideways move wins, so vertical
     * pulling is off until the next down clears it.
     */
    private boolean mDragging, mHorizontalMoving, mRefreshing, mPullToRefresh, mDisableHorizontalMove;
    /**
     * mScrollHooked keeps the scroll listener and footer from being installed twice; mAtEnd
     * records whether the last list onScroll showed the final rows.
     */
    private boolean mLoadMoreEnable, mAutoLoadMore = true, mLoadingMore, mNoMoreData, mScrollHooked, mAtEnd;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the last child that is not mHeaderView, so mHeaderView must already be set here;
        // if it is not, the last child is taken whatever it is.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's translation depends on its height, which is only known after layout, so the
        // offset is applied again here.
        applyOffset();
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public void setOnScrollXYListener(ListViewScrollListener listener) {
        mScrollXYListener = listener;
        // If the content is not known yet nothing is hooked, and the listener only receives events
        // once a later hook succeeds.
        hookContentScroll();
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatio = ratio;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void autoRefresh() {
        // Does nothing while already refreshing; startRefresh itself also needs a PtrHandler.
        if (!mRefreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        // The flag is cleared before animating, so onPullChanged reports not refreshing while the
        // header slides away.
        mRefreshing = false;
        animateOffsetTo(0);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            // Hooking happens only once; turning load-more off later leaves the listener in place
            // and only hides the footer and blocks startLoadMore.
            hookContentScroll();
        }
        updateFooter();
    }

    public void setAutoLoadMoreEnable(boolean auto) {
        mAutoLoadMore = auto;
        updateFooter();
    }

    /**
     * Ends a load-more; with hasMore false no further load-more is started.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        // Once this is true, startLoadMore refuses every request until a later call passes hasMore
        // true.
        mNoMoreData = !hasMore;
        updateFooter();
    }

    public void setNoMoreData() {
        loadMoreComplete(false);
    }

    /** Called when the pull offset changes; headers show the state here. */
    protected void onPullChanged(int offset, boolean overRefreshLine, boolean refreshing) {
    }

    private int refreshLine() {
        // Falls back to 60 dp when there is no header or it has not been laid out; at density 2
        // that is 120 px, which times the default 1.2 gives 144 px.
        int headerHeight = mHeaderView != null && mHeaderView.getHeight() > 0 ? mHeaderView.getHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
        return (int) (headerHeight * mRatio);
    }

    private int holdOffset() {
        // Refreshing holds the content down by exactly the header height, which makes the header's
        // translation zero so it is fully shown.
        return mHeaderView != null ? mHeaderView.getHeight() : 0;
    }

    private void startRefresh() {
        if (mPtrHandler == null) {
            return;
        }
        // The flag is set before the handler call, so a refreshComplete made inside onRefreshBegin
        // is not overwritten.
        mRefreshing = true;
        animateOffsetTo(holdOffset());
        mPtrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                // mLastY gives the per-move delta, while mDownY anchors the drag threshold for the
                // whole gesture.
                mDownY = mLastY = y;
                mDragging = mHorizontalMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                float absX = Math.abs(x - mDownX), absY = Math.abs(y - mDownY);
                // A sideways move that clears the slop and outweighs the vertical one before any
                // drag has begun hands the rest of the gesture to the content.
                if (mDisableHorizontalMove && !mDragging && absX > mTouchSlop && absX > absY) {
                    mHorizontalMoving = true;
                }
                // While refreshing, moves go straight to the children, so the content scrolls
                // under the held header.
                if (mHorizontalMoving || mRefreshing) {
                    break;
                }
                // The start test uses total travel since the down, not the delta: with a slop of
                // 16, a finger 20 px below its down point starts a drag if the handler allows.
                if (!mDragging && y - mDownY > mTouchSlop && canDoRefresh()) {
                    mDragging = true;
                    // A copy turned into ACTION_CANCEL makes the children drop their touch state,
                    // since the moves that follow are consumed here and never reach them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Clamped at zero, so pushing back up past the start leaves the content
                    // resting in place.
                    setOffset(Math.max(0, mOffset + (int) (dy / RESISTANCE)));
                    // In pull-to-refresh mode the refresh fires mid-drag as soon as the line is
                    // crossed; clearing mDragging means the later up does not start it again.
                    if (mPullToRefresh && mOffset >= refreshLine()) {
                        mDragging = false;
                        startRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release at or past the line refreshes and holds at header height; a
                    // release short of it springs back to zero.
                    if (mOffset >= refreshLine()) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canDoRefresh() {
        // Without a handler or content no pull can start.
        return mPtrHandler != null && mContent != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private void animateOffsetTo(int target) {
        // Cancelling first lets a new target take over mid-animation, starting from wherever
        // mOffset stands.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // There is no animation when already at the target, but setOffset still runs so the views
        // and onPullChanged are updated.
        if (mOffset == target) {
            setOffset(target);
            return;
        }
        // Runs for 200 ms from the current offset; releasing at 150 with a 100 px header animates
        // from 150 to 100.
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        applyOffset();
        onPullChanged(offset, offset >= refreshLine(), mRefreshing);
    }

    private void applyOffset() {
        if (mContent != null) {
            mContent.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            // The header sits directly above the content: at offset 0 its translation is minus its
            // height, which hides it above the top.
            mHeaderView.setTranslationY(mOffset - mHeaderView.getHeight());
        }
    }

    private void hookContentScroll() {
        // Needs the content, so calls made before inflation finishes do nothing and a later call
        // can still hook.
        if (mScrollHooked || mContent == null) {
            return;
        }
        mScrollHooked = true;
        // AbsListView keeps a single scroll listener, so this one replaces any other and passes
        // the events on to mScrollXYListener.
        if (mContent instanceof AbsListView) {
            ((AbsListView) mContent).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mScrollXYListener != null) {
                        mScrollXYListener.onScrollStateChanged(view, scrollState);
                    }
                    // Load-more fires only when a scroll comes to rest with the end visible.
                    if (scrollState == SCROLL_STATE_IDLE && mAtEnd) {
                        reachedEnd();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mScrollXYListener != null) {
                        mScrollXYListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    int items = totalItemCount;
                    if (view instanceof ListView) {
                        // Header and footer views are removed from the count, so a list holding
                        // only the load-more footer (total 1) counts as 0 items and never reaches
                        // the end.
                        items -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
                    }
                    // A layout pass calls this too; load-more waits for a scroll to rest here.
                    mAtEnd = items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                }
            });
            if (mContent instanceof ListView) {
                // Only a ListView gets a footer; for other content mFooterView stays null and
                // updateFooter returns at once.
                mFooterView = new TextView(getContext());
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                mFooterView.setPadding(0, pad, 0, pad);
                mFooterView.setGravity(Gravity.CENTER);
                mFooterView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps load only in manual mode; in auto mode loading comes from
                        // scrolling.
                        if (!mAutoLoadMore) {
                            startLoadMore();
                        }
                    }
                });
                ((ListView) mContent).addFooterView(mFooterView, null, false);
            }
        } else if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only a downward scroll that can go no further counts; it fires on each such
                    // event, and startLoadMore drops repeats while a load is running.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        reachedEnd();
                    }
                }
            });
        } else {
            // Any other content reports the end when scrollY grows and it cannot scroll further
            // down.
            mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY && !v.canScrollVertically(1)) {
                        reachedEnd();
                    }
                }
            });
        }
    }

    private void reachedEnd() {
        // In manual mode reaching the end does nothing, and the footer tap is the trigger instead.
        if (mAutoLoadMore) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // Refuses while disabled, loading, out of data, refreshing or without a handler, so the
        // handler sees at most one load until loadMoreComplete.
        if (!mLoadMoreEnable || mLoadingMore || mNoMoreData || mRefreshing || mLoadMoreHandler == null) {
            return;
        }
        // Set before the call, so further scroll events arriving during the load are blocked.
        mLoadingMore = true;
        updateFooter();
        mLoadMoreHandler.loadMore();
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        mFooterView.setVisibility(mLoadMoreEnable ? VISIBLE : GONE);
        // Picks the label by priority: loading first, then no more data, then auto versus tap
        // mode.
        mFooterView.setText(mLoadingMore ? "正在加载..." : mNoMoreData ? "没有更多数据了"
                : mAutoLoadMore ? "上拉加载更多" : "点击加载更多");
    }
}
