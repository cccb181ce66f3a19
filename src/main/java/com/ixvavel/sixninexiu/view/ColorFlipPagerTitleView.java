package com.ixvavel.sixninexiu.view;

import android.content.Context;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Pager title that switches colour once a transition passes changePercent, rather than blending.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private float changePercent=0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {

    }

    @Override
    public void b(int index, int totalCount) {

    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // A title entering past the threshold takes colour b; below it, colour a.
        if(enterPercent>=changePercent){
            setTextColor(b);
        }else {
            setTextColor(a);
        }

    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving is the mirror case: past the threshold it takes a, otherwise b.
        if(leavePercent>=changePercent){
            setTextColor(a);
        }else {
            setTextColor(b);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
