/*
 * Same screen as KanTVActivity, but its RadioFragment gets type "gb" and so lists node 2 channels.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.support.v4.app.Fragment;

/**
 * 听广播：标题取自title，频道列表由RadioFragment(type "gb")显示。
 */
public class TingGbActivity extends KanTVActivity {

    @Override
    protected Fragment newFragment() {
        return newRadioFragment("gb");
    }
}
