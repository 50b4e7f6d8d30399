/* Stand-in for SmartRefreshLayout 1.x: the layout's state (RefreshState), reported to the listener on every change. */
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
