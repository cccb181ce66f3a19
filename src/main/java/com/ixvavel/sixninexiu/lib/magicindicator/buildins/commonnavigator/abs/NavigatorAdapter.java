/*
 * Supplies the number of tabs, a title view for each index and an indicator, each created from a
 * Context.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
