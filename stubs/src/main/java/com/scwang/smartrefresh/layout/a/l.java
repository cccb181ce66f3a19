// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface under its obfuscated name.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface l extends RefreshLayout {
}
