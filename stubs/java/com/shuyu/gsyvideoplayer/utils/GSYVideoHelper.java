/* Stand-in for GSYVideoPlayer's GSYVideoHelper: the list-play helper with its option builder. The rows'
 * own StandardGSYVideoPlayers play; the helper answers for the one playing through GSYVideoManager.
 * The builder's options and callback have no effect in this stand-in. */
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class GSYVideoHelper {
    public GSYVideoHelper(Context context) {
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder builder) {
    }

    /** The list position of the video playing, or -1. */
    public int getPlayPosition() {
        return GSYVideoManager.instance().getPlayPosition();
    }

    public void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    public static class GSYVideoHelperBuilder {
        public GSYVideoHelperBuilder setHideStatusBar(boolean hide) {
            return this;
        }

        public GSYVideoHelperBuilder setNeedLockFull(boolean need) {
            return this;
        }

        public GSYVideoHelperBuilder setCacheWithPlay(boolean cache) {
            return this;
        }

        public GSYVideoHelperBuilder setShowFullAnimation(boolean show) {
            return this;
        }

        public GSYVideoHelperBuilder setRotateViewAuto(boolean auto) {
            return this;
        }

        public GSYVideoHelperBuilder setLockLand(boolean lock) {
            return this;
        }

        public GSYVideoHelperBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
            return this;
        }
    }
}
