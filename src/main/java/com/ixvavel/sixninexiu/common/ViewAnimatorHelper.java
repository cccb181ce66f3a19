/*
 * Fluent wrapper around one View. translate sets the translation at once, while translationY and
 * alpha each start their own 300 ms ObjectAnimator, so chained animated calls run together rather
 * than one after another.
 */
package com.ixvavel.sixninexiu.common;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 视图位移/渐变：translate 立即生效，animate() 之后的属性以动画执行
 */
public class ViewAnimatorHelper {

    private static final long DURATION = 300;

    private final View view;

    private ViewAnimatorHelper(View view) {
        this.view = view;
    }

    public static ViewAnimatorHelper with(View view) {
        return new ViewAnimatorHelper(view);
    }

    public ViewAnimatorHelper translate(float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
        return this;
    }

    /**
     * Returns this without changing anything; it only marks where the animated calls begin in a
     * chain.
     */
    public ViewAnimatorHelper animate() {
        return this;
    }

    public ViewAnimatorHelper translationY(float from, float to) {
        ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(DURATION).start();
        return this;
    }

    public ViewAnimatorHelper alpha(float from, float to) {
        ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(DURATION).start();
        return this;
    }
}
