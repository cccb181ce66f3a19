// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener (obfuscated name). The app implements it with the
// layout typed either as the obfuscated l or as api.RefreshLayout; the layout calls b(l), which reaches either one.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d {
    default void b(l refreshLayout) {
        b((RefreshLayout) refreshLayout);
    }

    default void b(RefreshLayout refreshLayout) {
    }
}
