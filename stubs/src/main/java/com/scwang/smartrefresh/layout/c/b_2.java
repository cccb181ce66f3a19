// Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener (obfuscated name): a(layout) = onLoadmore.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.l;

public interface b_2 {
    void a(l refreshLayout);
}
