/*
 * Receives taps on a video strip: a single item, one video within the whole strip (parallel ids
 * and images lists plus the tapped pair), or the "more" link.
 */
package com.example.sdtz.smapull.Main;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

/**
 * Taps on the short-video strip of NewsFeedAdapter: the tapped video, then the ids and images of
 * the whole strip with the tapped id and image, and the "more" link.
 */
public interface VideoListener {
    void onDianshiClick(Dianshi dianshi);

    void onVideoClick(List<String> ids, List<String> images, String id, String image);

    void onMoreClick();
}
