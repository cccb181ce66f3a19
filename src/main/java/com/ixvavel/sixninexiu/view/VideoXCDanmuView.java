/*
 * sendDanmu turns each item into a single-line white TextView, places it on a random row and
 * animates its X translation across the view. When the animation ends, its listener detaches the
 * label and drops the animator. The running list holds the live animators so that release can
 * cancel them all and empty the layout. show and hide set the flag that sendDanmu checks before it
 * builds anything, and they also switch the view's visibility.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.DanmuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bullet comments over a video: each sent item crosses from the right edge to the left on one of
 * a few rows, then is removed. While hidden, sent items are dropped.
 */
public class VideoXCDanmuView extends RelativeLayout {

    private static final int ROWS = 4;
    private final Random random = new Random();
    /**
     * Animators that are still moving a label; onAnimationEnd removes each one, and release
     * cancels whatever is left.
     */
    private final List<Animator> running = new ArrayList<>();
    private boolean showing = true;

    public VideoXCDanmuView(Context context) {
        super(context);
    }

    public VideoXCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
    }

    public void sendDanmu(DanmuItem item) {
        if (!showing || item == null || item.postContent == null) {
            return;
        }
        final TextView text = new TextView(getContext());
        text.setText(item.postContent);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 1, 1, Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int rowHeight = (int) (28 * getResources().getDisplayMetrics().density);
        // At density 3 a row is 84px, so nextInt(4) places the label 0, 84, 168 or 252px from the
        // top.
        lp.topMargin = random.nextInt(ROWS) * rowHeight;
        addView(text, lp);
        // Width in pixels of the text at the paint's size, so the end value -textWidth carries the
        // label wholly past the left edge.
        float textWidth = text.getPaint().measureText(item.postContent);
        // Starts at getWidth(), just off the right edge. The 8000ms duration is fixed, so a longer
        // label covers its longer path faster.
        ObjectAnimator animator = ObjectAnimator.ofFloat(text, TRANSLATION_X, getWidth(), -textWidth);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(text);
            }
        });
        running.add(animator);
        animator.start();
    }

    public void release() {
        // Iterates over a copy because cancel() fires onAnimationEnd, which removes that animator
        // from running in the middle of the loop.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }
}
