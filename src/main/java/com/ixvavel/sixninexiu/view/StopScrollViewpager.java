package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab pager of a dynamic's detail page: swiping is off, the tabs switch pages from code.
 */
public class StopScrollViewpager extends NoScrollViewPager {

    public StopScrollViewpager(Context context) {
        super(context);
        setNoScroll(true);
    }

    public StopScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoScroll(true);
    }
}
