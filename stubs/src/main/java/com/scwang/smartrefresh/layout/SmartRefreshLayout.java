// Stand-in for SmartRefreshLayout 1.0.x (six display setters keep their obfuscated names). A FrameLayout that holds
// a header and one content view: pulling down at the top of the content past the header height starts a refresh,
// pulling up at its end past the footer height starts a load-more, and each calls its listener until finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadmore;
    private boolean manualLoadmore;
    private boolean enableAutoLoadmore;
    private boolean headerTranslatesContent = true;
    private int headerHeight = DensityUtil.dp2px(100);
    private int footerHeight = DensityUtil.dp2px(60);
    private final int touchSlop;
    private float downY;
    private int offset;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        // With no header child a MaterialHeader is added here, whereas the library builds its
        // default header through its default header creator.
        if (header == null) {
            MaterialHeader materialHeader = new MaterialHeader(getContext());
            addView(materialHeader, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
            header = materialHeader;
        }
        header.getView().setVisibility(INVISIBLE);
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Enables load-more unless it was switched explicitly. */
    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || !manualLoadmore;
    }

    @Override
    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** In dp. */
    public void setFooterHeight(float heightDp) {
        footerHeight = DensityUtil.dp2px(heightDp);
    }

    @Override
    public void setEnableHeaderTranslationContent(boolean enable) {
        headerTranslatesContent = enable;
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    // Over-scroll, bounce and footer-follow display options: this stand-in draws none of them.
    public void e(boolean enable) {
    }

    public void h(boolean enable) {
    }

    public void i(boolean enable) {
    }

    public void l(boolean enable) {
    }

    public void p(boolean enable) {
    }

    public void q(boolean enable) {
    }

    /** Starts a refresh shortly after the call, as the real layout's animated one does. */
    @Override
    public void autoRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && state == RefreshState.None) {
                    startRefresh();
                }
            }
        }, 400);
    }

    @Override
    public void finishRefresh() {
        // Resets at once with no delay or closing animation, unlike the library's finishRefresh,
        // which animates the header back.
        if (state == RefreshState.Refreshing) {
            reset();
        }
    }

    @Override
    public void finishLoadmore() {
        if (state == RefreshState.Loading) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == RefreshState.None && content != null) {
                    if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                        dragging = true;
                    } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                        dragging = true;
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != RefreshState.None) {
                    return true;
                }
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (pulled > 0 && !enableRefresh || pulled < 0 && !enableLoadmore) {
                    pulled = 0;
                }
                moveTo(pulled);
                // Only header pulling and releasing reach the multi-purpose listener here; the
                // library also reports footer moves, state changes and finishes.
                if (pulled > 0 && multiPurposeListener != null) {
                    multiPurposeListener.onHeaderPulling(header, pulled / (float) headerHeight, pulled, headerHeight, headerHeight);
                }
                // Auto load-more here starts only on an upward pull; the library also starts it
                // when the content is scrolled to its end.
                if (pulled < 0 && enableAutoLoadmore) {
                    startLoadmore();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state != RefreshState.None) {
                    return true;
                }
                if (offset > 0 && multiPurposeListener != null) {
                    multiPurposeListener.onHeaderReleasing(header, offset / (float) headerHeight, offset, headerHeight, headerHeight);
                }
                if (offset >= headerHeight) {
                    startRefresh();
                } else if (offset <= -footerHeight) {
                    startLoadmore();
                } else {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        moveTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        state = RefreshState.Loading;
        // No footer view exists here, so load-more only shifts the content up; the library shows a
        // footer in that gap.
        moveTo(-footerHeight);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void reset() {
        state = RefreshState.None;
        moveTo(0);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        if (header != null) {
            header.getView().setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (content != null && (offset <= 0 || headerTranslatesContent)) {
            content.setTranslationY(offset);
        }
    }
}
