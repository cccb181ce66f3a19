package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

/**
 * The hall's tab strip: a PagerSlidingTabStrip whose tab titles can be replaced.
 */
public class PagerTipsTabStrip extends PagerSlidingTabStrip {

    public PagerTipsTabStrip(Context context) {
        super(context);
    }

    public PagerTipsTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour resource ids: selected, then the others. */
    public void setTabTextColors(int selectedColorRes, int normalColorRes) {
        a(selectedColorRes, normalColorRes);
    }

    public void setTextColors(int selectedColorRes, int normalColorRes) {
        a(selectedColorRes, normalColorRes);
    }

    public void setTabTitles(String[] tabTitles) {
        setTitles(tabTitles);
    }
}
