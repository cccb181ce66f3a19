/*
 * ViewPager that also holds a reference to a second ViewPager, set and read through setmPager and
 * getmPager. Otherwise it behaves as the base class.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    private int initialPage = 1;
    private ViewPager mPager;

    private float scrollFactor;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager getmPager() {
        return mPager;
    }

    public void setmPager(ViewPager mPager) {
        this.mPager = mPager;
    }
}
