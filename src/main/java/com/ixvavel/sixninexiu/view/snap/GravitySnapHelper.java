/*
 * When a fling or drag settles, findSnapView picks the item to align, and
 * calculateDistanceToFinalSnap gives the horizontal pixels left to scroll to put that item at the
 * chosen edge. Layout managers other than LinearLayoutManager fall back to LinearSnapHelper's own
 * choice of item.
 */
package com.ixvavel.sixninexiu.view.snap;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps a horizontal list so that an item's start (Gravity.START) or end (Gravity.END) lines up
 * with the list's edge when a scroll settles.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (gravity == Gravity.END) {
            // Only x is set, so y stays 0. For END, a list 1080 wide with right padding 20 and an
            // item whose right edge is at 1100 gives 40, so the list scrolls 40px further.
            out[0] = layoutManager.getDecoratedRight(targetView) - (layoutManager.getWidth() - layoutManager.getPaddingRight());
        } else {
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        boolean end = gravity == Gravity.END;
        int position = end ? manager.findLastVisibleItemPosition() : manager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = manager.findViewByPosition(position);
        // Pixels of the item still inside the list. For START this is the item's right edge: an
        // item 400 wide whose right edge is at 150 shows 150, which is less than half.
        int visible = end ? manager.getWidth() - manager.getDecoratedLeft(child) : manager.getDecoratedRight(child);
        // At END the edge item is position 0; at START it is the last position.
        boolean lastItem = end ? position == 0 : position == manager.getItemCount() - 1;
        // Past half hidden, the next item snaps instead, unless this is the list's last item.
        if (visible * 2 >= manager.getDecoratedMeasuredWidth(child) || lastItem) {
            return child;
        }
        return manager.findViewByPosition(end ? position - 1 : position + 1);
    }
}
