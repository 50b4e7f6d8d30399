/* Stand-in for GSYVideoPlayer: the empty all-events video callback (GSYSampleCallBack); callers override a(url, objects). */
package com.shuyu.gsyvideoplayer.d;

public class b_2 {
    public void a(String url, Object... objects) {
    }
}
