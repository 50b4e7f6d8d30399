/*
 * Runs a name search and turns each result into a NewsFeedAdapter row with the shared
 * NewsPresenter parser. The highlight tags are stripped from titles before the page goes to the
 * view. There is no state between pages: each call shows only its own page.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The news that searchListUrl finds for a person's name, 20 a page, as NewsFeedAdapter rows.
 */
public class ZhengQingPresenter {
    private ZhengQingView view;

    public ZhengQingPresenter(ZhengQingView view) {
        this.view = view;
    }

    public void loadNews(String name, int offset) {
        // The name is appended directly to searchListUrl with no separator, followed by the page
        // offset.
        new HttpRequest().get(ApiUrls.searchListUrl + name + "&offset=" + offset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Items that parseNewsList rejects are absent, so a page can hold fewer rows than
                // the server sent.
                List<News> newsList = NewsPresenter.parseNewsList(new JSONArray(response));
                // Search results wrap the matched words in <em> tags.
                for (News news : newsList) {
                    // Only the exact lowercase tags are removed. For example, "<em>Li</em> visits"
                    // becomes "Li visits".
                    news.setTitle(news.getTitle().replace("<em>", "").replace("</em>", ""));
                }
                view.showNews(newsList);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }
}
