/*
 * Delivers a loaded article as separate string fields, a list of related News items and the
 * isVideos flag.
 */
package com.example.sdtz.smapull.news;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/** The answer of NewsDetailApi.loadArticle: the article's parts and its related items. */
public interface NewsDetailCallback {
    void onDetailLoaded(String tag, String comment_num, String id, String title, String module_id, String content,
                        String create_time_format, String source, String content_fromid, String rid,
                        String content_url, String content_title, String id_share, String title_share,
                        String create_time_share, String brief, String img, String contentVideo,
                        List<News> newsList, boolean isVideos);
}
