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
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // A title entering past the threshold takes the selected colour; below it, the normal one.
        if(enterPercent>=changePercent){
            setTextColor(mSelectedColor);
        }else {
            setTextColor(mNormalColor);
        }

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving is the mirror case: past the threshold it takes the normal colour, otherwise the
        // selected one.
        if(leavePercent>=changePercent){
            setTextColor(mNormalColor);
        }else {
            setTextColor(mSelectedColor);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
