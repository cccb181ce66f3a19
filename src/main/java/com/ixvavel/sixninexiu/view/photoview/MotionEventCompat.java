package com.ixvavel.sixninexiu.view.photoview;

import android.view.MotionEvent;

public final class MotionEventCompat {

    /** The pointer index packed into an ACTION_POINTER_DOWN or ACTION_POINTER_UP action. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
