/*
 * Each child's place on the ring comes from the shared angle, which arrange turns into a sideways
 * offset, scale, alpha and Z. onInterceptTouchEvent takes a horizontal swipe past the touch slop
 * away from the children. On release, onTouchEvent picks the neighbouring index, and select
 * animates angle toward that item, calling arrange on every frame and telling the listener at
 * once. onLayout rearranges the children after each layout pass and posts the first report once
 * both a listener and children exist.
 */
package com.ixvavel.sixninexiu.view.mypagerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its child views stand on a ring seen from the front: the selected one in the middle at full
 * size, the others smaller and dimmer to the sides. A swipe turns the ring by one item and tells
 * the listener which item is now in front; the first item in front is told once laid out.
 */
public class LoopRotarySwitchView extends FrameLayout {

    private OnItemSelectedListener listener;
    /**
     * Ring rotation in degrees; it is never wrapped, so after several turns it can run past 360 or
     * below 0.
     */
    private float angle;
    private float downX;
    private int selected;
    /**
     * Set when the first report is posted, so later layouts do not report again.
     */
    private boolean reported;
    private final int touchSlop;

    public LoopRotarySwitchView(Context context) {
        this(context, null);
    }

    public LoopRotarySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        arrange();
        if (!reported && getChildCount() > 0 && listener != null) {
            reported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemSelected(selected, getChildAt(selected));
                }
            });
        }
    }

    private void arrange() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float radius = getWidth() / 3f;
        for (int i = 0; i < count; i++) {
            // Child i sits 360/count*i degrees around the ring, shifted back by angle; with 4
            // children and angle 0, the children sit at 0, 90, 180 and 270 degrees.
            double radians = Math.toRadians(360f / count * i - angle);
            View child = getChildAt(i);
            // depth runs from 1 at the front to 0 at the back. At 90 degrees it is 0.5, which
            // gives scale 0.8, alpha 0.7 and an offset of one radius to the side; at 180 degrees
            // it is 0, which gives scale 0.6 and alpha 0.4.
            float depth = (float) (Math.cos(radians) + 1) / 2;
            child.setTranslationX((float) Math.sin(radians) * radius);
            child.setScaleX(0.6f + 0.4f * depth);
            child.setScaleY(0.6f + 0.4f * depth);
            child.setAlpha(0.4f + 0.6f * depth);
            // A higher Z for nearer children draws them over the ones behind.
            child.setTranslationZ(depth);
        }
    }

    /** The ring turns either way, so a pager around it leaves a sideways swipe on it to the ring. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return getChildCount() > 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && getChildCount() > 0) {
                    // A left swipe (dx < 0) moves to the next index and a right swipe to the
                    // previous one. Adding count-1 instead of subtracting 1 keeps the result
                    // non-negative, so with 5 children index 0 goes to 4.
                    select((selected + (dx < 0 ? 1 : getChildCount() - 1)) % getChildCount());
                }
                return true;
        }
        return true;
    }

    private void select(int position) {
        int count = getChildCount();
        float target = 360f / count * position;
        // Shortest signed turn, in [-180, 180). With 4 children, angle 0 and position 3, the
        // target is 270 and delta is -90, so the ring turns back a quarter instead of forward
        // three quarters. The +540 makes the value positive when Java's % leaves it negative.
        float delta = ((target - angle) % 360 + 540) % 360 - 180;
        selected = position;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, angle + delta).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                arrange();
            }
        });
        animator.start();
        // The listener hears the new position when the turn starts, not when the animation ends.
        if (listener != null) {
            listener.onItemSelected(position, getChildAt(position));
        }
    }
}
