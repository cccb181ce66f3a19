/*
 * On touch down the layout animates to 90% of its size over 100ms, and on up or cancel it animates
 * back to full size. The touch then goes to the base handling, whose click becomes onItemClick on
 * the listener, with this layout as the view. ItemClickListener is a second name for the same
 * callback type.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shrinks a little while pressed and reports a tap to its listener.
 */
public class ScaleLinearLayout extends LinearLayout {

    public interface OnLayoutClickListener {
        void onItemClick(View view);
    }

    public interface ItemClickListener extends OnLayoutClickListener {
    }

    private OnLayoutClickListener listener;

    public ScaleLinearLayout(Context context) {
        this(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the base onTouchEvent consumes the down event, and the up or cancel that
        // restores the scale reaches this view.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        // Returning the base result keeps normal click detection; the scale animations do not
        // change it.
        return super.onTouchEvent(event);
    }
}
