/* Stand-in for GSYVideoPlayer's OrientationUtils: the sensor-driven rotation helper. This stand-in does
 * not rotate the screen (full screen covers the window in the current orientation), so it does nothing. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void releaseListener() {
    }
}
