/*
 * Three callbacks with near-identical arguments separate the first load, which also gets a total
 * and two pinned items, from refresh and load-more, which each get one pinned item and a
 * maxTimestamp instead.
 */
package com.example.sdtz.smapull.View.Home;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/**
 * What NewsPresenter hands to the recommend feed: the news rows, the short-video strip item, the
 * pinned items, and the banner's images, titles and slides.
 */
public interface NewsView {
    void showInitialNews(List<News> newsList, News loadedNews, News pinnedNews1, News pinnedNews2, int total, List<String> images, List<String> titles, List<News> slideNews, News topNews);

    void showRefreshedNews(List<News> newsList, News pinnedNews, int maxTimestamp, List<String> images, List<String> titles, List<News> slideNews, News topNews);

    void showMoreNews(List<News> newsList, News pinnedNews, int maxTimestamp, List<String> images, List<String> titles, List<News> slideNews, News topNews);

    void showToast(String msg);
}
