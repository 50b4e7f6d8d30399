/*
 * Fetches one page of a column's videos, builds a News item for each entry and appends it to the
 * caller's list, then passes that same list to showList. The caller owns the list, so it decides
 * whether a new first page starts from an empty list and which offset comes next. Entries that
 * fail to parse are logged and skipped.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.DianboContent.DianboView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On-demand videos of one column, read as VideoListFragment.parseArray reads videos, appended to
 * the list it is given. content holds the playable url, outlink the content_url.
 */
public class DianboPresenter {
    private DianboView view;

    public DianboPresenter(DianboView view) {
        this.view = view;
    }

    public void loadNews(final List<News> newsList, String url, String id, int offset) {
        // Both parameters are added with a leading "&", so the url must already carry a query
        // string.
        new HttpRequest().get(url + "&column_id=" + id + "&offset=" + offset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json_data = (JSONObject) jsonArray.get(i);
                        News news = new News();
                        news.setId(json_data.getString("id"));
                        news.setTitle(json_data.getString("title"));
                        news.setOutlink(json_data.getString("content_url"));
                        JSONObject img = json_data.getJSONObject("indexpic");
                        // Cover parts are joined with no separator; the video URL below inserts
                        // "/" after the host.
                        news.setClassImg(img.getString("host") + img.getString("dir") + img.getString("filepath") + img.getString("filename"));
                        String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        news.setTime(new DateFormatter().format(d, json_data.getString("publish_time")));
                        news.setRead(json_data.getString("click_num"));
                        JSONObject urlJson = json_data.getJSONObject("video");
                        news.setContent(urlJson.getString("host") + "/" + urlJson.getString("filepath") + urlJson.getString("filename"));
                        // Every loaded item starts at status "0", so NewsAdapter2 shows its cover
                        // until it is tapped.
                        news.setStatus("0");
                        newsList.add(news);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                view.showList(newsList);
            }
        });
    }
}
