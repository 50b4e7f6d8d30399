/* Stand-in for SmartRefreshLayout 1.x: the layout's state, reported to the listener on every change. */
package com.scwang.smartrefresh.layout.constant;

/**
 * Fewer states than the library's enum, which also has release and finish states.
 */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
