/*
 * Tracks the finger in raw screen coordinates and keeps the offset of the grab point found at
 * ACTION_DOWN, so the same spot of the view stays under the finger. Y is also reduced by the
 * status bar height. A callback reports each time the finger crosses the screen's vertical
 * midline, and on release whether the view snapped left. No drag happens until setIsDrag(true).
 * With setTouchLimit(true), a drag only starts if the down point passes isTouchInArea.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.common.util.DisplayUtil;

import java.lang.reflect.Field;

/**
 * Layout that follows the finger while dragged and snaps to the left or right edge on release.
 * onInterceptTouchEvent takes over from children once an allowed drag passes the touch slop.
 */
public class DragLayout extends RelativeLayout {

    public static final String TAG = "DragLayout";
    public static final int MOVE_ALL = 0;
    public static final int MOVE_HORIZONTAL = 1;
    public static final int MOVE_VERTICAL = 2;

    /**
     * Width and height are read once in init() from the display metrics.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    /**
     * Down point in this view's own coordinates, taken from getX/getY, so it measures where inside
     * the view the finger grabbed it.
     */
    private int downX;
    private int downY;
    private FloatViewCallback floatViewCallback;
    /**
     * Last side reported through onSideChanged, so the callback fires only when the finger crosses
     * the midline, not on every move.
     */
    private boolean onLeftSide = true;
    /**
     * Subtracted, together with 10 dp, from the screen width to get the x used when snapping to
     * the right edge.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int moveType = MOVE_ALL;
    /**
     * Off by default, so both touch methods leave the gesture alone until setIsDrag(true) is
     * called.
     */
    private boolean dragEnabled = false;
    /**
     * System touch slop in pixels; a drag is taken over only after the finger moves farther than
     * this on either axis.
     */
    int touchSlop;
    boolean touchLimited=false;
    public interface FloatViewCallback {
        void onReleased(boolean result);

        void onSideChanged(boolean onLeftSide);
    }

    public DragLayout(Context context) {
        super(context);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        statusBarHeight = getStatusBarHeight(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setIsDrag(boolean drag) {
        this.dragEnabled = drag;
    }

    public void moveTo(int x, int y) {
            // Animates the view to x, y instead of jumping, so the snap on release is smooth.
            animate().x(x).y(y).start();
    }

    public int getDeltaX(int currentX, int startX) {
        return currentX - startX;
    }

    public int getDeltaY(int currentY, int startY) {
        // Example: raw y 800, grab offset 30 and a 72 px status bar give a top of 698.
        return currentY - startY - statusBarHeight;
    }

    /**
     * Looks up the internal status_bar_height dimension by reflection and converts it to pixels.
     * Any failure is printed and 0 is returned, so Y is then not adjusted.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int resourceId = 0, sbar = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(dimen).toString());
            sbar = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }

    public void setFloatViewCallBack(FloatViewCallback callBack) {
        this.floatViewCallback = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Uses the masked action so pointer-index bits from multi-touch do not hide DOWN and MOVE.
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = Math.abs(downX - ev.getX());
                float distanceY = Math.abs(downY - ev.getY());
                // When a drag is allowed, steals the gesture from children once either axis
                // passes the slop. The MOVE after that goes to onTouchEvent.
                if (dragEnabled && !(touchLimited && !isTouchInArea(downX, downY))
                        && (distance > touchSlop || distanceY > touchSlop)) {
                    // Returning true takes the gesture from the children and sends the rest of it
                    // to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the touch unconsumed, so this view gets none of the rest of
        // the gesture.
        if (!dragEnabled) return dragEnabled;
        if (touchLimited&&!isTouchInArea(downX, downY))return  false;
        // Raw coordinates are used because setX/setY move the view, and view-relative positions
        // would shift with every move.
        int eventX = (int) event.getRawX() ;
        int eventY = (int) event.getRawY() ;


        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int y = getDeltaY(eventY, downY);
                // Clamped so a release above the top never places the view at a negative y.
                if (y <= 0) {
                    y = 0;
                }
                if (moveType == MOVE_ALL) {
                    // Example: with width 1080, a release at raw x 600 lands right, at 1080 -
                    // offsetX - 10 dp, and reports onReleased(false); a release at x 400 lands at
                    // x 0 and reports onReleased(true).
                    if (eventX < (screenWidth / 2)) {
                        moveTo(0, y);
                        if (null != floatViewCallback) {
                            floatViewCallback.onReleased(true);
                        }
                    } else {
                        moveTo(screenWidth - offsetX-DisplayUtil.dpToPxChecked(getContext(),10), y);
                        if (null != floatViewCallback) {
                            floatViewCallback.onReleased(false);
                        }
                    }
                } else {
                    // In single-axis modes the view always goes back to x 0. Horizontal mode keeps
                    // its current y, while vertical mode uses the clamped release y.
                    moveTo(0, moveType == MOVE_HORIZONTAL ? (int) getY() : y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eventX >= (screenWidth / 2) && onLeftSide) {
                    onLeftSide = false;
                    if (null != floatViewCallback) {
                        floatViewCallback.onSideChanged(onLeftSide);
                    }
                } else if (eventX < (screenWidth / 2) && !onLeftSide) {
                    onLeftSide = true;
                    if (null != floatViewCallback) {
                        floatViewCallback.onSideChanged(onLeftSide);
                    }
                }
                // Each mode only updates the axes it allows, so a single-axis drag keeps the other
                // coordinate fixed.
                if (moveType == MOVE_ALL) {
                    setX(getDeltaX(eventX, downX));
                    setY(getDeltaY(eventY, downY));
                } else if (moveType == MOVE_VERTICAL) {
                    setY(getDeltaY(eventY, downY));
                } else if (moveType == MOVE_HORIZONTAL) {
                    setX(getDeltaX(eventX, downX));
                }
                this.postInvalidate();
                break;

        }
        // Every event is consumed while dragging is enabled, so MOVE and UP keep arriving here.
        return true;
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    public void release() {

    }

    /**
     * The result comes from the stored downX/downY fields, so it reflects the latest recorded
     * ACTION_DOWN.
     */
    public boolean isTouchInArea(int x, int y){
        if (downX<255&&downY<250){
            return  true;
        }else {
            return  false;
        }
    }


    public void setTouchLimit(boolean limit){
        this.touchLimited=limit;
    }


}
