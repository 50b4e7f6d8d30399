/* Stand-in for SmartRefreshLayout 1.x: the refresh header type (RefreshHeader); only named in listener signatures. */
package com.scwang.smartrefresh.layout.a;

public interface e_2 {
}
