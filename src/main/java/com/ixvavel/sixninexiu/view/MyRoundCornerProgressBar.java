/*
 * Draws a fully rounded translucent track across the whole view. When progress is above zero it
 * also draws an amber rounded fill from the left, whose length is that percentage of the width.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled to its progress, 0 to 100.
 */
public class MyRoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public MyRoundCornerProgressBar(Context context) {
        super(context);
    }

    public MyRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to the 0 to 100 range, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(rect, r, r, paint);
        if (progress > 0) {
            // The fill is never shorter than the view height, so its two rounded ends still form a
            // circle; width 300, height 20 and progress 3 give 9, which is raised to 20.
            rect.right = Math.max(getHeight(), getWidth() * progress / 100f);
            paint.setColor(0xFFFFB300);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
