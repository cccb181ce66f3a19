/*
 * setCurrent records the playhead's x and time as playback advances and stretches the open mark to
 * that point. startMark opens a new mark there and makes it current. onDraw fills each mark's span
 * across the full height in its colour, with later marks drawn over earlier ones.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect marks over the editor's time strip: startMark opens a coloured span at the current
 * position, it grows with the time until endMark, and removeLastMark takes the newest away.
 */
public class ColorfulProgress extends View {

    public static class ProgressMark {
        public long timeMs;
        float startX, endX;
        int color;
    }

    private final Paint paint = new Paint();
    private final List<ProgressMark> marks = new ArrayList<>();
    private ProgressMark current;
    private float currentX;
    private long currentTimeMs;

    public ColorfulProgress(Context context) {
        super(context);
    }

    public void setWidthHeight(int width, int height) {
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    void setCurrent(float x, long timeMs) {
        currentX = x;
        currentTimeMs = timeMs;
        // The open mark only grows: moving back to an x before its end changes nothing.
        if (current != null && x > current.endX) {
            current.endX = x;
            invalidate();
        }
    }

    public void startMark(int color) {
        current = new ProgressMark();
        current.color = color;
        // Before any call to setCurrent both values are 0, so the mark starts at the strip's left
        // edge with time 0.
        current.timeMs = currentTimeMs;
        current.startX = current.endX = currentX;
        marks.add(current);
        invalidate();
    }

    public void endMark() {
        current = null;
    }

    public ProgressMark removeLastMark() {
        if (marks.isEmpty()) {
            return null;
        }
        ProgressMark last = marks.remove(marks.size() - 1);
        // Clearing current when it is the removed mark stops setCurrent from stretching a mark
        // that is no longer drawn.
        if (last == current) {
            current = null;
        }
        invalidate();
        return last;
    }

    public int getMarkListSize() {
        return marks.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ProgressMark mark : marks) {
            paint.setColor(mark.color);
            canvas.drawRect(mark.startX, 0, mark.endX, getHeight(), paint);
        }
    }
}
