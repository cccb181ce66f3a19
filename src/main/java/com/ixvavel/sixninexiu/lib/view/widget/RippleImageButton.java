/*
 * Gives an ImageButton a ripple pressed state by wrapping its inflated background in a ripple
 * drawable; both constructors end in the same setup.
 */
package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that shows a ripple over its own background when pressed.
 */
public class RippleImageButton extends ImageButton {

    public RippleImageButton(Context context) {
        // Buttons built in code pass no attributes, so they get the same ripple.
        this(context, null);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The existing background becomes the ripple's content and the ripple draws over it; with
        // a null mask it is clipped to that content, and if there is no background it is
        // unbounded.
        setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), getBackground(), null));
    }
}
