// Stand-in for SmartRefreshLayout 1.0.x's SimpleMultiPurposeListener (obfuscated name):
// a = onHeaderPulling, b = onHeaderReleasing.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.i;

public class g {
    public void a(i header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void b(i header, float percent, int offset, int headerHeight, int extendHeight) {
    }
}
