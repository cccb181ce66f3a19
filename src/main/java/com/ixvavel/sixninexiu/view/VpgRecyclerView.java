package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView inside a ViewPager: while a touch is on it, the parents do not take its
 * horizontal drags.
 */
public class VpgRecyclerView extends RecyclerView {

    public VpgRecyclerView(Context context) {
        super(context);
    }

    public VpgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
