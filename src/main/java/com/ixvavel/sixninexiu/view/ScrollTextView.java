/*
 * startScroll measures the current text and animates the view's horizontal scroll from
 * -scrollWidth to the text width over 12 seconds at constant speed. The text therefore enters
 * scrollWidth pixels from the left edge and ends fully scrolled past the left. initScroll keeps
 * the text on one unwrapped line, and setScrollWidth must be called before startScroll.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A one-line text that flies across once: from the right edge of the scroll width until its end
 * has left on the left.
 */
public class ScrollTextView extends TextView {

    private int scrollWidth;
    private ValueAnimator animator;

    public ScrollTextView(Context context) {
        super(context);
    }

    public void initScroll() {
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public void startScroll() {
        float textWidth = getPaint().measureText(getText().toString());
        // With scrollWidth 1000 and text 300px wide, the scroll runs from -1000 to 300.
        animator = ValueAnimator.ofFloat(-scrollWidth, textWidth);
        animator.setDuration(12000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) (float) (Float) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator when the view is detached, so it no longer keeps scrolling the view.
        if (animator != null) {
            animator.cancel();
        }
    }
}
