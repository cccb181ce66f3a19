package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal list whose selected item is the one under its centre; when a scroll ends, that
 * item is moved to the exact centre and reported, and a PreviewHost adapter is told which item
 * stopped and which started being selected.
 */
public class AutoLocateHorizontalView extends AutoHorizontalView {

    private int selected = NO_POSITION;

    public AutoLocateHorizontalView(Context context) {
        super(context);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() instanceof PreviewHost && ((PreviewHost) getAdapter()).getCurrentView() != null) {
            // Side padding lets the first and last items reach the centre.
            int pad = (getWidth() - ((PreviewHost) getAdapter()).getCurrentView().getWidth()) / 2;
            if (pad > 0 && pad != getPaddingLeft()) {
                setClipToPadding(false);
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
            }
        }
    }

    @Override
    protected int selectedPosition() {
        float centre = getWidth() / 2f;
        View best = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (best == null || Math.abs((child.getLeft() + child.getRight()) / 2f - centre)
                    < Math.abs((best.getLeft() + best.getRight()) / 2f - centre)) {
                best = child;
            }
        }
        if (best == null) {
            return NO_POSITION;
        }
        int offset = (best.getLeft() + best.getRight()) / 2 - (int) centre;
        if (offset != 0) {
            smoothScrollBy(offset, 0);
        }
        return getChildAdapterPosition(best);
    }

    @Override
    protected void onPositionSelected(int position) {
        if (position == selected || !(getAdapter() instanceof PreviewHost)) {
            selected = position;
            return;
        }
        PreviewHost host = (PreviewHost) getAdapter();
        if (selected != NO_POSITION) {
            host.onItemEvent(false, 0, findViewHolderForAdapterPosition(selected), selected);
        }
        host.onItemEvent(true, 0, findViewHolderForAdapterPosition(position), position);
        selected = position;
    }
}
