/*
 * Delivers a loaded list of News items together with the module id they were fetched for.
 */
package com.example.sdtz.smapull.View.Video;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsListCallback {
    /** id is the module id of the content the list was loaded for. */
    void onNewsListLoaded(List<News> newsList, String id);
}
