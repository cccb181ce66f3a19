package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title in the normal colour a, switching to the selected colour b when selected.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int a;
    protected int b;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        a = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        b = selectedColor;
    }

    @Override
    public void a(int index, int totalCount) {
        setTextColor(b);
    }

    @Override
    public void b(int index, int totalCount) {
        setTextColor(a);
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
