// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader interface (obfuscated name).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

public interface i {
    View getView();
}
