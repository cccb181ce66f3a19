/*
 * Callbacks a pager title receives: selection changes, and enter or leave progress values with a
 * direction while pages scroll.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
