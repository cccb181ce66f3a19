/*
 * A SeekBar whose onTouchEvent always returns false, so SeekBar's own touch handling never runs
 * and progress changes only from code.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 *
 * 不响应触摸，无法通过拖动改变进度
 *
 *
 * */
public class NoDragSeekBar extends SeekBar {
    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN also means the rest of that gesture is not delivered to
        // this view.
        return false;
    }
}
