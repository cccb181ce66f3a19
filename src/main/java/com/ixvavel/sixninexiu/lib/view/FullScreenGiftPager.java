/*
 * ViewPager for gift pages; canScroll just delegates to ViewPager's test of whether a child under
 * (x, y) can scroll by dx, which decides whether the pager leaves the drag to that child.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class FullScreenGiftPager extends ViewPager {
    public FullScreenGiftPager(Context context) {
        super(context);
    }

    public FullScreenGiftPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }
}
