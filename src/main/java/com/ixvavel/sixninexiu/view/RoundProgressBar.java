/*
 * Draws everything inside the top-left square whose side is min(width, height). It draws a grey
 * ring and a pink arc whose sweep is the progress share of 360 degrees, starting at the top (-90
 * degrees) and running clockwise. The percentage text is centred in the ring. setProgress clamps
 * the value to 0 to 100 and repaints.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc grows clockwise from the top with the progress, 0 to 100, with the percentage
 * in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Inset by the stroke width so the stroke is not clipped at the edges of the square.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFF4081);
        // Progress 25 sweeps 90 degrees, from the top round to the right.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Text size is a quarter of the square, and the style goes back to FILL so the text is not
        // drawn as outlines.
        paint.setTextSize(size / 4);
        canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
