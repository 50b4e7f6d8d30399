/* Stand-in for youth Banner 1.x: the banner's tap listener; it gets the tapped image's 1-based position. */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
