/*
 * While a listener is set, each scroll change reports onScrollBottom if the visible bottom has
 * reached the child's height, then re-posts idleCheck for 100ms later. Each new change removes the
 * pending check first, so onScrollIdle fires only after 100ms with no scroll change.
 * onScrollBottom can fire repeatedly while scroll changes keep arriving at the bottom.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when it reaches the bottom of its content and when a scroll comes to
 * rest.
 */
public class SmartScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollIdle();

        void onScrollBottom();
    }

    private ScrollListener listener;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollIdle();
            }
        }
    };

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    /** How far the content has been scrolled down, in pixels. */
    public int getScrolledToBottom() {
        return getScrollY();
    }

    public boolean isAtBottom() {
        View child = getChildAt(0);
        // With a 2000px child and an 800px view, the bottom counts as reached once scrollY is
        // 1200; without a child this is false.
        return child != null && getScrollY() + getHeight() >= child.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (isAtBottom()) {
            listener.onScrollBottom();
        }
        // Cancels the earlier pending idle check, so only the last change in a burst leads to
        // onScrollIdle.
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, 100);
    }
}
