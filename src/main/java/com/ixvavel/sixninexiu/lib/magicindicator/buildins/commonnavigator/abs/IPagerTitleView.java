package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

/**
 * A title; the obfuscated names are a(index,total) selected, b(index,total) deselected,
 * a(index,total,percent,leftToRight) entering and b(index,total,percent,leftToRight) leaving.
 */
public interface IPagerTitleView {

    void a(int index, int totalCount);

    void b(int index, int totalCount);

    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
