/*
 * Callbacks through which a report-detail presenter hands its results to a screen: the detail
 * fields, the comment rows and short messages.
 */
package com.example.sdtz.smapull.View.Baoliao;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface BaoliaoContentView {
    /** mp4_url is "" when the item has no video. */
    void showDetail(String mp4_url, String bg_url, List<String> content_pics_urls, String mp4_id, String user_name, String create_time, String brief, String user_avatar_url);

    void showToast(String message);

    void showComments(List<News> eventsModels);
}
