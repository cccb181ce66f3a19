package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

/**
 * The hall's tab strip: a PagerSlidingTabStrip whose tab titles can be replaced; a title ending in the tip
 * marker "&•" shows without it, with a tip dot.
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
        setTextColorResources(selectedColorRes, normalColorRes);
    }

    public void setTextColors(int selectedColorRes, int normalColorRes) {
        setTextColorResources(selectedColorRes, normalColorRes);
    }

    public void setTabTitles(String[] tabTitles) {
        setTitles(tabTitles);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            String title = tab.getText().toString();
            if (title.endsWith("&•")) {
                tab.setText(title.substring(0, title.length() - 2));
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_red_dot, 0);
            }
        }
    }
}
