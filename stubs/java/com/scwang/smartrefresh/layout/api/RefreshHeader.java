/* Stand-in for SmartRefreshLayout 1.x: the refresh header type; only named in listener signatures. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
