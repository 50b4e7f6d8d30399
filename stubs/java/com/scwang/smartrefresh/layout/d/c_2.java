/* Stand-in for SmartRefreshLayout 1.x: the empty implementation of the multi-purpose listener (SimpleMultiPurposeListener). */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

public class c_2 implements e_2 {
    public void a(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    public void b(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    public void a(com.scwang.smartrefresh.layout.a.e_2 header, int headerHeight, int maxDragHeight) {
    }

    public void a(com.scwang.smartrefresh.layout.a.e_2 header, boolean success) {
    }

    public void a(d_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    public void b(d_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    public void a(d_2 footer, int footerHeight, int maxDragHeight) {
    }

    public void a(d_2 footer, boolean success) {
    }

    public void a(h layout) {
    }

    public void b(h layout) {
    }

    public void a(h layout, b_2 oldState, b_2 newState) {
    }
}
