/* Stand-in for SmartRefreshLayout 1.x: the load-more footer type (RefreshFooter); only named in listener signatures. */
package com.scwang.smartrefresh.layout.a;

public interface d_2 {
}
