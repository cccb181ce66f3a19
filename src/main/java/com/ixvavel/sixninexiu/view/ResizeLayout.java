package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard shows or hides, from its height shrinking or
 * growing back by more than a quarter of the screen.
 */
public class ResizeLayout extends RelativeLayout {

    /** Screens implement the callbacks they need. */
    public interface KeyboardListener {
        default void onKeyboardShow() {
        }

        default void onKeyboardShow(int keyboardHeight) {
        }

        default void onKeyboardHide() {
        }

        default void onKeyboardChanged() {
        }

        default void onLayoutChange() {
        }

        /** The space the keyboard takes at the bottom, 0 once it is hidden. */
        default void onBottomMarginChanged(int bottomMargin) {
        }
    }

    private KeyboardListener listener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onLayoutChange();
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (listener == null || oldh == 0 || Math.abs(oldh - h) <= threshold) {
            return;
        }
        if (h < oldh) {
            listener.onKeyboardShow(oldh - h);
            listener.onKeyboardShow();
            listener.onBottomMarginChanged(oldh - h);
        } else {
            listener.onKeyboardHide();
            listener.onBottomMarginChanged(0);
        }
        listener.onKeyboardChanged();
    }
}
