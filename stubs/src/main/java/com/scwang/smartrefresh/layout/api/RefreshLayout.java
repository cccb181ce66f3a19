// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (obfuscated member names as the app calls them).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.c.g;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    i getRefreshHeader();

    RefreshState getState();

    /** setOnRefreshListener */
    void b(d listener);

    /** setOnLoadmoreListener */
    void b(b_2 listener);

    /** setOnMultiPurposeListener */
    void b(g listener);

    /** autoRefresh */
    void l();

    /** setEnableHeaderTranslationContent */
    void y(boolean enable);

    /** setEnableAutoLoadmore */
    void Q(boolean enable);

    /** finishLoadmore */
    void B();

    /** finishRefresh */
    void C();
}
