/* Stand-in for SmartRefreshLayout 1.x: the refresh layout's interface, handed to the listener. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
