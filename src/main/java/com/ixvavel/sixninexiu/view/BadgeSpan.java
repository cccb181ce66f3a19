/*
 * Image span for inline badges in text: it can resize its drawable to a square as tall as the text
 * size, reserves line height in getSize so the badge fits, and draws it vertically centred between
 * the line's top and bottom. getSize and draw both call getDrawable and apply the same autoSize
 * bounds, so the reserved width and the drawn size agree.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class BadgeSpan extends ImageSpan {

    /**
     * Only the four-argument resource constructor sets this; every other constructor keeps the
     * drawable's own bounds.
     */
    private boolean autoSize = false;

    public BadgeSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public BadgeSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public BadgeSpan(Context context, int resourceId, int verticalAlignment, boolean autoSize) {
        super(context, resourceId, verticalAlignment);
        this.autoSize = autoSize;
    }

    public BadgeSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public BadgeSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public BadgeSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public BadgeSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public BadgeSpan(Drawable b) {
        super(b);
    }

    public BadgeSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public BadgeSpan(Drawable b, String source) {
        super(b, source);
    }

    public BadgeSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    @Override
    public Drawable getDrawable() {

        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null) {
            if (autoSize && paint!=null) {
                // Makes a square of the text size, e.g. 40 px text gives bounds 0,0,40,40; the
                // cast drops any fractional part.
                d.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());
            }
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                // Half the drawable height and a quarter of the font's top-to-bottom span: with a
                // 40 px badge and font top -42, bottom 11, drHeight is 20 and centerY is 13, so
                // ascent becomes -33 and descent 7, a 40 px box raised 13 px above the baseline.
                int drHeight = (rect.bottom - rect.top) / 2;
                int centerY = fontHeight / 4;

                int top = -(drHeight + centerY);
                fm.ascent = top;
                fm.top = top;
                fm.bottom = drHeight - centerY;
                fm.descent = drHeight - centerY;
            }

            // The width comes from right, which equals the drawable width when the bounds start at
            // 0.
            return rect.right;
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            if (autoSize && paint!=null) {
                b.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());
            }
            Rect bounds = b.getBounds();
            int off = bounds.bottom;
            // Centres using bounds.bottom, which is the height when the bounds start at 0: line
            // top 0, bottom 60 and a 40 px badge give a 10 px offset.
            int transY = top
                    + (bottom - top - off) / 2;
            // Save and restore keep the translation from shifting anything drawn after the span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

}
