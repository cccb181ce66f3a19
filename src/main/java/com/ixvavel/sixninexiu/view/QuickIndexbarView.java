/*
 * A vertical strip whose height is split into 26 equal cells, one per letter, each drawn centred
 * in its cell, with the letter at selectedIndex in the accent colour. A touch maps its y to a
 * cell. Pressing reports the strip as shown and reports the letter under the finger. Moving
 * reports a letter only when the cell changes, and lifting or cancelling reports the strip hidden.
 * setChangeIndex is both the path the touch uses and the way outside code highlights a letter
 * without a callback.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z. Touching a letter reports it, the touch start and end show and
 * hide the index, and setChangeIndex highlights the letter of the list's current section.
 */
public class QuickIndexbarView extends View {

    public interface IndexTouchListener {
        void onIndexTouch(String letter);

        void onIndexVisibilityChanged(boolean isShow);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexTouchListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;

    public QuickIndexbarView(Context context) {
        this(context, null);
    }

    public QuickIndexbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setmTouchIndexListener(IndexTouchListener listener) {
        this.listener = listener;
    }

    public void setChangeIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedIndex ? 0xFFFF4081 : 0xFF666666);
            // Subtracting half of descent plus ascent shifts the baseline so each glyph sits
            // vertically centred in its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 520 each cell is 20px, so y = 45 gives 45/520·26 = 2.25, which is index 2,
        // "C".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps touches above or below the strip, where y is negative or beyond the height, to A
        // or to Z.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onIndexVisibilityChanged(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // On DOWN the letter is always reported, even if it is already selected; on MOVE
                // it is reported only when the cell changes.
                if (index != selectedIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setChangeIndex(index);
                    if (listener != null) {
                        listener.onIndexTouch(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onIndexVisibilityChanged(false);
                }
                break;
        }
        // Always consumes the event, so the strip keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
