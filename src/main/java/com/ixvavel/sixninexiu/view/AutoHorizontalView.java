/*
 * Horizontal RecyclerView that, each time scrolling comes to rest, works out a selected adapter
 * position. It first calls the onPositionSelected hook and then the listener. Subclasses change
 * both the choice of position and the hook.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal RecyclerView that reports, once a scroll comes to rest, the selected position:
 * here the first visible item, i.e. how many items have scrolled out on the left.
 */
public class AutoHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int pos);
    }

    private OnSelectedPositionChangedListener listener;

    public AutoHorizontalView(Context context) {
        this(context, null);
    }

    public AutoHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager is fixed to horizontal, not reversed, in both constructors.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state reports; dragging and settling are ignored.
        if (state == SCROLL_STATE_IDLE) {
            int position = selectedPosition();
            // With no children, or a child without an adapter position, nothing is reported.
            if (position != NO_POSITION) {
                // The hook runs before the listener, so subclass state is updated by the time the
                // listener is told.
                onPositionSelected(position);
                if (listener != null) {
                    listener.selectedPositionChanged(position);
                }
            }
        }
    }

    /**
     * Child 0 is the first laid-out child, so an item only partly visible on the left still counts
     * as selected.
     */
    protected int selectedPosition() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        return first == null ? NO_POSITION : getChildAdapterPosition(first);
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onPositionSelected(int position) {
    }
}
