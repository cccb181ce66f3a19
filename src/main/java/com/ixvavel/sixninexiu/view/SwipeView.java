/*
 * A FrameLayout that lays its second child, the menu, just past its right edge, and reveals it by
 * scrolling its content horizontally between 0 and the menu width. A touch becomes a drag once it
 * moves horizontally more than the touch slop; when intercepted from children, it must also move
 * more horizontally than vertically. While dragging, the scroll follows the finger, and on release
 * it animates open if past half the menu width, otherwise closed. engaged records that
 * onSwipeStarted was sent, so a later close sends onSwipeClosed once. computeScroll drives the
 * Scroller animations.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose second child is a menu kept right of it;
 * dragging the row left reveals the menu. Released past half the menu width it opens, else it
 * closes; the listener hears the start of a swipe, the opening and the closing.
 */
public class SwipeView extends FrameLayout {

    public interface SwipeStatusListener {
        void onSwipeStarted(SwipeView view);

        void onSwipeOpened(SwipeView view);

        void onSwipeClosed(SwipeView view);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private SwipeStatusListener listener;
    /**
     * dragging holds for one horizontal drag gesture, while engaged stays true from the first drag
     * until the row is closed, across gestures, so started and closed are not repeated.
     */
    private boolean canSwipe = true, dragging, engaged;
    /**
     * downX and downY mark where the gesture began, for the slop test; lastX is the previous x,
     * for the per-move scroll delta.
     */
    private float downX, downY, lastX;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusChangeListener(SwipeStatusListener listener) {
        this.listener = listener;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
        if (!canSwipe) {
            // Disabling snaps the row shut at once, without animation, and tells the listener if a
            // swipe was engaged.
            closeImmediately();
        }
    }

    private int menuWidth() {
        // Returns 0 when there is no menu child, and a 0 here turns all swiping off in the touch
        // methods.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int width = right - left;
            // The menu is placed just right of the row's width, so it is off-screen at scroll 0
            // and fully shown at scroll menuWidth.
            menu.layout(width, menu.getTop(), width + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe || menuWidth() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here too, because a child may consume it and onTouchEvent
                // would then never see it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Takes the gesture only for mostly horizontal moves past the slop, leaving taps
                // and vertical scrolls to the children and the list.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag();
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag() {
        dragging = true;
        // Stops the parent list from taking the gesture for vertical scrolling while the row is
        // being dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (!engaged) {
            engaged = true;
            if (listener != null) {
                listener.onSwipeStarted(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe || menuWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Consumes the down when no child did, so this view receives the moves that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Moving the finger left increases scrollX: scrollX 40, lastX 300 and a new x
                    // of 280 give 60, then clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With a 200px menu, release at scroll 120 (over 100) opens and release at 90
                    // closes; onSwipeOpened is sent on every such release, even when the row is
                    // already open.
                    if (getScrollX() > menuWidth() / 2) {
                        smoothTo(menuWidth());
                        if (listener != null) {
                            listener.onSwipeOpened(this);
                        }
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(int x) {
        // Animates from the current offset to x over 200ms; invalidate starts the computeScroll
        // cycle that moves the row.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    /** Tells the listener the row is closed, if a swipe had started or opened it. */
    private void notifyClosed() {
        if (engaged) {
            engaged = false;
            if (listener != null) {
                listener.onSwipeClosed(this);
            }
        }
    }

    public void close() {
        smoothTo(0);
        // The listener hears closed when the closing animation starts, not when it ends.
        notifyClosed();
    }

    public void closeImmediately() {
        // Aborting first stops a running animation from scrolling the row back open on the next
        // computeScroll.
        scroller.abortAnimation();
        scrollTo(0, 0);
        notifyClosed();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and requests another draw until the animation
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
