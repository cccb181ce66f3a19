/*
 * Each frame draws a closed path from the bottom-left corner, along a sine curve one wavelength
 * wide at the fill level, and back down on the right. While anything is drawn, the view schedules
 * another redraw about every 50 ms, advancing the wave's phase each time. At progress 0 or width 0
 * it draws nothing and stops scheduling redraws.
 */
package com.ixvavel.sixninexiu.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Filled from the bottom up to its progress, 0 to 100, with a moving wave on the surface.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FF4081);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (progress == 0 || w == 0) {
            return;
        }
        // The level is measured from the top: progress 40 on a 200 px view puts the surface at y
        // 120.
        float level = h * (1 - progress / 100f);
        // At 100 the amplitude is 0, so a full view has a flat top. Otherwise the wave is a
        // twentieth of the height: 10 px on 200 px.
        float amplitude = progress == 100 ? 0 : h / 20f;
        path.reset();
        path.moveTo(0, h);
        // Points are placed every 4 px. When w is not a multiple of 4, x = w is skipped, and the
        // lineTo(w, h) below covers that.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
        phase += 0.15f;
        // Schedules the next frame, so the animation continues while progress stays above 0 and
        // the view is drawn.
        postInvalidateDelayed(50);
    }
}
