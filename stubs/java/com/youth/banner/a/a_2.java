/* Stand-in for youth Banner 1.x: the banner's tap listener; a(position) gets the tapped image's 1-based position. */
package com.youth.banner.a;

public interface a_2 {
    void a(int position);
}
