// Stand-in for SmartRefreshLayout 1.0.x (obfuscated member names as the app calls them). A FrameLayout that holds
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
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.c.g;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshLayout extends FrameLayout implements l {
    private i header;
    private View content;
    private d refreshListener;
    private b_2 loadmoreListener;
    private g multiPurposeListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadmore;
    private boolean manualLoadmore;
    private boolean enableAutoLoadmore;
    private boolean headerTranslatesContent = true;
    private int headerHeight = com.scwang.smartrefresh.layout.d.c.a(100);
    private int footerHeight = com.scwang.smartrefresh.layout.d.c.a(60);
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
            if (child instanceof i && header == null) {
                header = (i) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            MaterialHeader materialHeader = new MaterialHeader(getContext());
            addView(materialHeader, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
            header = materialHeader;
        }
        header.getView().setVisibility(INVISIBLE);
    }

    @Override
    public i getRefreshHeader() {
        return header;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** isRefreshing */
    public boolean j() {
        return state == RefreshState.Refreshing;
    }

    /** isLoading */
    public boolean k() {
        return state == RefreshState.Loading;
    }

    /** setOnRefreshListener */
    public void a(d listener) {
        refreshListener = listener;
    }

    @Override
    public void b(d listener) {
        refreshListener = listener;
    }

    /** setOnLoadmoreListener: enables load-more unless it was switched explicitly */
    public void a(b_2 listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || !manualLoadmore;
    }

    @Override
    public void b(b_2 listener) {
        a(listener);
    }

    @Override
    public void b(g listener) {
        multiPurposeListener = listener;
    }

    /** setEnableLoadmore */
    public void a(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
    }

    /** setEnableRefresh */
    public void b(boolean enable) {
        enableRefresh = enable;
    }

    /** setFooterHeight in dp */
    public void c(float heightDp) {
        footerHeight = com.scwang.smartrefresh.layout.d.c.a(heightDp);
    }

    @Override
    public void y(boolean enable) {
        headerTranslatesContent = enable;
    }

    @Override
    public void Q(boolean enable) {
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

    /** autoRefresh: starts a refresh shortly after the call, as the real layout's animated one does */
    @Override
    public void l() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && state == RefreshState.None) {
                    startRefresh();
                }
            }
        }, 400);
    }

    /** finishRefresh */
    public void g() {
        if (state == RefreshState.Refreshing) {
            reset();
        }
    }

    /** finishLoadmore */
    public void h() {
        if (state == RefreshState.Loading) {
            reset();
        }
    }

    @Override
    public void B() {
        h();
    }

    @Override
    public void C() {
        g();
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
                if (pulled > 0 && multiPurposeListener != null) {
                    multiPurposeListener.a(header, pulled / (float) headerHeight, pulled, headerHeight, headerHeight);
                }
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
                    multiPurposeListener.b(header, offset / (float) headerHeight, offset, headerHeight, headerHeight);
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
            refreshListener.b(this);
        }
    }

    private void startLoadmore() {
        state = RefreshState.Loading;
        moveTo(-footerHeight);
        if (loadmoreListener != null) {
            loadmoreListener.a(this);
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
