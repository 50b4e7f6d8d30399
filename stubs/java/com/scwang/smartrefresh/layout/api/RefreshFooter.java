/* Stand-in for SmartRefreshLayout 1.x: the load-more footer type; only named in listener signatures. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
