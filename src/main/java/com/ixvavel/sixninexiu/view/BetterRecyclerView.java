/*
 * A RecyclerView that takes over a touch gesture only once the movement passes the touch slop
 * along an axis it can scroll. When the movement is too small or runs mostly along an axis it
 * can't scroll, it returns false, so child views keep the gesture. Down and pointer-down events
 * record the start point and pointer, and move events compare against them. touchSlop tracks
 * whatever slop constant was last set.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 支持左右滚动的RecyclerView
 */
public class BetterRecyclerView extends RecyclerView {

    private static final int INVALID_POINTER = -1;

    private int lastTouchX;
    private int lastTouchY;

    /**
     * The pointer whose movement decides interception; it follows the newest finger down.
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * Kept here because the check on move events in onInterceptTouchEvent uses it.
     */
    private int touchSlop;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // The superclass is updated too; a constant other than the two handled here leaves
        // touchSlop unchanged.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration internalContext = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = internalContext.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(internalContext);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            }

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // When the tracked pointer has left the event, for example after its finger
                // lifted, the gesture is not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Once already dragging, the decision goes wholly to RecyclerView.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    // lastTouchX and lastTouchY are not updated on move, so the offset is measured
                    // from the down point.
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // Example with slop 24 in a vertical-only list: dx 30 and dy 5 pass neither
                    // check, so a horizontal child keeps the swipe, while dy 30 would start a
                    // scroll.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop &&
                            (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop &&
                            (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Even after passing the slop check, RecyclerView's own logic must also agree.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
