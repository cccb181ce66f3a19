/*
 * partEnds holds the running end time of each part in ms, not its length, so part i spans from the
 * previous end to its own. The owner calls start() before each new part and feeds setProgress the
 * running total; a setProgress with no part open creates the first one. Deleting takes two steps:
 * markLastPart colours the last part, and only a following unmarkLastPart removes it and rolls
 * progress back to the previous end.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: the recorded parts end to end over the maximum duration, a tick at the
 * minimum duration. start() opens a part, setProgress(total ms) extends it; markLastPart shows the
 * last part as chosen for deletion and unmarkLastPart drops it.
 */
public class RecordProgressView extends View {

    private final Paint paint = new Paint();
    private final List<Integer> partEnds = new ArrayList<>();
    /**
     * maxDuration starts at 1 and is kept at least 1, so onDraw never divides by zero.
     */
    private int maxDuration = 1, minDuration;
    private int progress;
    private boolean lastMarked;

    public RecordProgressView(Context context) {
        super(context);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        invalidate();
    }

    public void start() {
        lastMarked = false;
        // The new part starts with zero length at the current total: after parts ending at 3000
        // and 5000, the list becomes [3000, 5000, 5000].
        partEnds.add(progress);
        invalidate();
    }

    public void setProgress(int totalMs) {
        progress = totalMs;
        if (partEnds.isEmpty()) {
            partEnds.add(totalMs);
        } else {
            partEnds.set(partEnds.size() - 1, totalMs);
        }
        invalidate();
    }

    /** How many parts have been recorded. */
    public int getProgressTimes() {
        // Counts only parts longer than zero. [3000, 5000, 5000] gives 2, because a part that was
        // started but not yet filled ends where the previous one did.
        int parts = 0;
        int start = 0;
        for (int end : partEnds) {
            if (end > start) {
                parts++;
            }
            start = end;
        }
        return parts;
    }

    public void markLastPart() {
        lastMarked = !partEnds.isEmpty();
        invalidate();
    }

    public void unmarkLastPart() {
        // Without a prior markLastPart, this call only resets the flag.
        if (lastMarked && !partEnds.isEmpty()) {
            partEnds.remove(partEnds.size() - 1);
            progress = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        }
        lastMarked = false;
        invalidate();
    }

    /**
     * Unlike the setters, this does not call invalidate, so the old bar stays on screen until the
     * next redraw.
     */
    public void release() {
        partEnds.clear();
        progress = 0;
        lastMarked = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), gap = getResources().getDisplayMetrics().density;
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, h, paint);
        float start = 0;
        for (int i = 0; i < partEnds.size(); i++) {
            // Ends beyond maxDuration are clamped to the right edge. With a width of 600, a max of
            // 15000 and an end of 5000, the part ends at x 200.
            float end = w * Math.min(partEnds.get(i), maxDuration) / maxDuration;
            paint.setColor(lastMarked && i == partEnds.size() - 1 ? 0xFFFF3B30 : 0xFFFF4081);
            canvas.drawRect(start, 0, end, h, paint);
            paint.setColor(0xFFFFFFFF);
            // A white strip one dp wide at the end of each part separates it from the next.
            canvas.drawRect(end - gap, 0, end, h, paint);
            start = end;
        }
        // With a min of 3000, a max of 15000 and a width of 600 px, the tick sits at x 120.
        float tick = w * minDuration / maxDuration;
        canvas.drawRect(tick, 0, tick + gap, h, paint);
    }
}
