/*
 * Draws a rounded bar along the bottom edge. Its ends are interpolated by the scroll offset
 * between the bounds of the current title and the bounds of the next one. onPositionDataProvide
 * supplies the title views whose edges give those bounds, and onPageScrolled stores the position
 * and offset and asks for a redraw. Nothing is drawn until titles are provided.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected title that slides with the scroll: as wide as the title
 * (MODE_MATCH_EDGE), its text (MODE_WRAP_CONTENT) or the line width (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * Mode values read by bounds(); mode starts at 0, so MODE_MATCH_EDGE is the default.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineWidth, lineHeight, roundRadius;
    private List<Integer> colors;
    private List<View> titles;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults of 3 dp high and 10 dp wide, converted to pixels; lineWidth matters only in
        // MODE_EXACTLY.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        // Colours are picked by page index modulo the list size, so with three colours page 3
        // reuses the first; an empty call leaves the paint colour unchanged.
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titles = titleViews;
    }

    /**
     * Returns the span {left, right} of a title in this view's coordinates; for example, a title
     * from 100 to 200 with lineWidth 10 gives 145 to 155 in MODE_EXACTLY.
     */
    private float[] bounds(int index) {
        View title = titles.get(index);
        float left = title.getLeft(), right = title.getRight();
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        if (mode == MODE_WRAP_CONTENT) {
            return new float[]{left + title.getPaddingLeft(), right - title.getPaddingRight()};
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until titles arrive, or when position is past the last title.
        if (titles == null || titles.isEmpty() || position >= titles.size()) {
            return;
        }
        // On the last page there is no next title, so the bar blends with its own bounds and stays
        // put.
        int next = Math.min(position + 1, titles.size() - 1);
        float[] from = bounds(position), to = bounds(next);
        if (colors != null && !colors.isEmpty()) {
            int c1 = colors.get(position % colors.size()), c2 = colors.get(next % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(offset, c1, c2));
        }
        // Linear interpolation: from {100, 200} and to {200, 320} at offset 0.5 give left 150 and
        // right 260; the bar rises lineHeight pixels from the bottom.
        lineRect.set(from[0] + (to[0] - from[0]) * offset, getHeight() - lineHeight,
                from[1] + (to[1] - from[1]) * offset, getHeight());
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
