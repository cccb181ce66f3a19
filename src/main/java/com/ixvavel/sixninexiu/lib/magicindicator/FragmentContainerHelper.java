/*
 * Keeps the last selected index. On each new selection it tells the indicator the page is
 * selected, then feeds it fractional scroll positions from a float animator running from the old
 * index to the new one. The first selection has nothing to animate from, so it jumps there with a
 * single scroll at offset 0.
 */
package com.ixvavel.sixninexiu.lib.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Drives a MagicIndicator without a ViewPager binding: a selected page is animated from the last
 * selected one, so the indicator slides across the titles in between.
 */
public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    /**
     * -1 means nothing has been selected yet.
     */
    private int lastSelectedIndex = -1;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
    }

    public void handlePageSelected(int selectedIndex) {
        // Repeat selections are ignored, so the indicator gets no extra events.
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (animator != null) {
            // A running slide is cancelled so two animations never feed the indicator at once; the
            // new slide starts from the previous target, not from where the old one had got to.
            animator.cancel();
        }
        magicIndicator.onPageSelected(selectedIndex);
        if (lastSelectedIndex < 0) {
            magicIndicator.onPageScrolled(selectedIndex, 0, 0);
        } else {
            animator = ValueAnimator.ofFloat(lastSelectedIndex, selectedIndex).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Splits the value into a page and a fraction: 2.25 becomes position 2 with
                    // offset 0.25, and a slide from 3 to 1 passes 1.6, which reads as page 1
                    // moving toward 2.
                    int position = (int) Math.floor(value);
                    magicIndicator.onPageScrolled(position, value - position, 0);
                }
            });
            animator.start();
        }
        // Recorded right away, without waiting for the animation to end.
        lastSelectedIndex = selectedIndex;
    }
}
