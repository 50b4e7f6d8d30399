/*
 * Reuses KanTVActivity's screen and back behaviour, but hosts a VideoPlayerFragment for the
 * channel extra instead of a channel list.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.sdtz.smapull.View.Video.VideoPlayerFragment;

/**
 * 栏目channel的视频列表，标题取自title，列表由VideoPlayerFragment显示。
 */
public class DuanShiPinActivity extends KanTVActivity {

    @Override
    protected Fragment newFragment() {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        // A missing extra stores null, so VideoPlayerFragment sees arguments without a channel
        // instead of falling back to "81".
        bundle.putString("channel", getIntent().getStringExtra("channel"));
        videoPlayerFragment.setArguments(bundle);
        return videoPlayerFragment;
    }
}
