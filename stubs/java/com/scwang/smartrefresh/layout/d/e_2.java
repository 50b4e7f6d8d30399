/* Stand-in for SmartRefreshLayout 1.x: the multi-purpose listener (OnMultiPurposeListener). */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

public interface e_2 {
    void a(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int headerHeight, int maxDragHeight);

    void b(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int headerHeight, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.e_2 header, int headerHeight, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.e_2 header, boolean success);

    void a(d_2 footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void b(d_2 footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void a(d_2 footer, int footerHeight, int maxDragHeight);

    void a(d_2 footer, boolean success);

    /** Load more (pull up at the end of the content). */
    void a(h layout);

    /** Refresh (pull down at the top of the content). */
    void b(h layout);

    void a(h layout, b_2 oldState, b_2 newState);
}
