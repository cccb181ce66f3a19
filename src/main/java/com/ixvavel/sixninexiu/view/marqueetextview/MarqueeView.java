/*
 * The constructor sets a 3000ms flip interval and the slide animations. setMarqueeFactory gives
 * the factory a reference to this view, then replaces all children with the factory's views.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Flips through the factory's views one at a time, each sliding up out as the next slides in.
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // Offsets are fractions of the view's own height: the incoming view starts one height
        // below and rises into place, and the outgoing one rises one height up, each over 500ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        factory.setMarqueeView(this);
        removeAllViews();
        List<View> views = factory.getViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A view can have only one parent, so a view still held by another group is detached
            // first; otherwise addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}
