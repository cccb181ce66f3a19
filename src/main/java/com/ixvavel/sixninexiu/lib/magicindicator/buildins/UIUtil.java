/*
 * Converts dp to pixels using screen density, rounding positive values to the nearest pixel;
 * dpToPx does the same conversion.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dpToPx(Context context, double dpValue) {
        return dip2px(context, dpValue);
    }
}
