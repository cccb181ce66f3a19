package com.ixvavel.sixninexiu.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间距
 */
public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration2(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        int position = parent.getChildLayoutPosition(view);
        // Items whose getChildLayoutPosition(view) is even get no left inset. Every item gets the
        // bottom spacing.
        if (position % 2 == 0) {
            outRect.left = 0;
        }
    }
}
