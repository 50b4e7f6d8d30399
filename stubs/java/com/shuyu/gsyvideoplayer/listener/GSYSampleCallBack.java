/* Stand-in for GSYVideoPlayer: the empty all-events video callback; callers override onQuitSmallWidget. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only one callback here; the library's class has many.
 */
public class GSYSampleCallBack {
    public void onQuitSmallWidget(String url, Object... objects) {
    }
}
