/*
 * Adds bottom spacing to every item of a vertical list except the last.
 */
package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing below every row of a vertical list except the last.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ListSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compared with the state's item count: with 5 items, positions 0 to 3 get the space and
        // position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
