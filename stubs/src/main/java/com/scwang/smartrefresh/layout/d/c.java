// Stand-in for SmartRefreshLayout 1.0.x's DensityUtil (obfuscated name): a(dp) = dp2px.
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class c {
    public static int a(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
