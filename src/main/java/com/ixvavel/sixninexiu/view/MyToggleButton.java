/*
 * A two-state switch view: a finger lifted inside its bounds while it is enabled flips status,
 * repaints, then calls both listener methods with the new state. setStatus and setGiftStatus
 * change the state without any callback. onMeasure asks for 50×28dp unless the parent imposes a
 * size. onDraw places the knob at the right end when on and at the left end when off.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener; setStatus and setGiftStatus set the
 * state from code without telling it. Drawn as a rounded track, green when on, with a white knob.
 */
public class MyToggleButton extends View {

    /** Screens implement the callback under the name they use. */
    public interface ToggleStateListener {
        /**
         * Both methods have empty defaults, so an implementer overrides only the one it uses; a
         * tap calls both in turn.
         */
        default void onToggleStateChanged(boolean isOn) {
        }

        default void onToggleStateChange(boolean isOn) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean status;
    private ToggleStateListener listener;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the base onTouchEvent consumes ACTION_DOWN and the view goes on receiving
        // the rest of the gesture, including the up that flips it.
        setClickable(true);
    }

    public void setOnToggleStateChangeListener(ToggleStateListener listener) {
        this.listener = listener;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
        invalidate();
    }

    public void setGiftStatus(boolean status) {
        setStatus(status);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event counts, and only inside the view's bounds, so a drag that ends outside
        // does not flip the switch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
            setStatus(!status);
            if (listener != null) {
                listener.onToggleStateChanged(status);
                listener.onToggleStateChange(status);
            }
        }
        // The base handling still runs after the flip, so pressed state and any click listener set
        // on this view keep working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50×28dp where the measure spec allows and otherwise takes the parent's
        // exact or maximum size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(status ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob radius is half the height minus 2dp, which leaves a 2dp rim of track colour
        // around the knob.
        canvas.drawCircle(status ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
