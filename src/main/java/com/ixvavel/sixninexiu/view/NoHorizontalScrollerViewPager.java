package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A NoScrollViewPager with swiping off from the start; pages change only from code.
 */
public class NoHorizontalScrollerViewPager extends NoScrollViewPager {

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);
        setNoScroll(true);
    }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoScroll(true);
    }
}
