// Stand-in for SmartRefreshLayout 1.0.x's RefreshState (the states this stand-in layout goes through).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
