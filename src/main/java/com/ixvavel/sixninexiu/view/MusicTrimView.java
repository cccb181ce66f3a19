/*
 * Draws a row of waveform-like bars and colours each one by where it falls against three pixel
 * positions set through updateProgress. Bars outside the left-to-right range are dimmed, bars from
 * left up to progress take the played colour while progress is shown, and the rest are white.
 * reset and resetProgress move progress back to left, and hideProgress and start turn the played
 * colour off and on. Every setter invalidates, so onDraw repaints with the new state.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A music track drawn as bars across its width. Bars between the left and right handle positions
 * are the selected part; from the left handle up to the progress they are drawn as played.
 */
public class MusicTrimView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel x positions along the view. right starts at -1, meaning no right bound, and onDraw
     * then uses the full width as the end.
     */
    private int left, progress, right = -1;
    private boolean progressShown = true;

    public MusicTrimView(Context context) {
        super(context);
    }

    public MusicTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(int left, int progress, int right) {
        this.left = left;
        this.progress = progress;
        this.right = right;
        progressShown = true;
        invalidate();
    }

    public void setProgressRange(int left, int progress, int right) {
        updateProgress(left, progress, right);
    }

    /** Back to no played part. */
    public void reset() {
        progress = left;
        invalidate();
    }

    public void start() {
        progressShown = true;
        invalidate();
    }

    public void hideProgress() {
        progressShown = false;
        invalidate();
    }

    public void resetProgress() {
        progressShown = true;
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float barWidth = 2 * density, step = 4 * density;
        int end = right < 0 ? getWidth() : right;
        // Bars are 2dp wide and start every 4dp, and i counts the bars so each bar index always
        // gets the same height; at density 2, bars start at x = 0, 8, 16 and so on.
        for (float x = 0, i = 0; x < getWidth(); x += step, i++) {
            // A bar is judged only by its left x, so a bar starting exactly on left or on end
            // counts as inside.
            if (x < left || x > end) {
                paint.setColor(0x66FFFFFF);
            } else if (progressShown && x <= progress) {
                paint.setColor(0xFFFF4081);
            } else {
                paint.setColor(0xFFFFFFFF);
            }
            // Height runs from 30% to 100% of the view by |sin(0.7·i)|: bar 0 is 30%, and bar 1 is
            // about 0.3 + 0.7·0.644 ≈ 75%.
            float barHeight = getHeight() * (0.3f + 0.7f * (float) Math.abs(Math.sin(i * 0.7)));
            float top = (getHeight() - barHeight) / 2;
            canvas.drawRect(x, top, x + barWidth, top + barHeight, paint);
        }
    }
}
