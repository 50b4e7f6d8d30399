/* Stand-in for SmartRefreshLayout 1.x: the refresh layout's interface (RefreshLayout), handed to the listener. */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
