/*
 * Declares one asynchronous load whose result arrives through the callback.
 */
package com.example.sdtz.smapull.news;

/** Loads one article with its related items. */
public interface NewsDetailApi {
    void loadArticle(String url, String column_id, NewsDetailCallback callback);
}
