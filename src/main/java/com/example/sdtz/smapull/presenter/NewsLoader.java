/*
 * Loads the related-video list for one content item in two chained requests. The first request, to
 * itemUrl, only supplies the module id. A failure there still goes on to the related request, with
 * an empty module id. The related answer is either a JSON array of items, which become News rows,
 * or a JSON object, which is taken to mean there are none. Every path ends in exactly one
 * callback.onNewsListLoaded call, carrying whatever module id was found.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Video.NewsListCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The related videos of one content: its module id from itemUrl, then the related items from
 * relatedContentUrl, read as NewsDetailLoader reads them. For the video page, content holds the
 * playable url, brief the click count and outlink the content_url.
 */
public class NewsLoader {
    /**
     * Receives the single result of each loadNews call, whether it succeeds or fails.
     */
    private NewsListCallback callback;

    public NewsLoader(NewsListCallback callback) {
        this.callback = callback;
    }

    public void loadNews(final String id, final String column, final String title) {
        new HttpRequest().get(ApiUrls.itemUrl + id, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The related list is requested only after the module id is known, so the callback
                // can carry both values together.
                loadRelated(id, column, title, new JSONObject(response).getString("module_id"));
            }

            @Override
            public void onFailure(String msg) {
                // The module id is optional: the related list still loads and is sent with "" as
                // its module id.
                loadRelated(id, column, title, "");
            }
        });
    }

    private void loadRelated(String id, String column, String title, final String moduleId) {
        // The current item is excluded by id, so it never appears among its own related videos.
        new HttpRequest().get(ApiUrls.relatedContentUrl + "&exclude_id=" + id + "&column_id=" + column + "&title=" + title, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Object related = new JSONTokener(response).nextValue();
                // An object answer instead of an array gives the placeholder row, not an empty
                // list.
                if (related instanceof JSONObject) {
                    callback.onNewsListLoaded(noRelated(), moduleId);
                    return;
                }
                List<News> newsData = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        // Each item is parsed inside its own try. A missing key, a non-numeric
                        // click_num or a failed picture lookup drops only that item.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                        News news = new News();
                        news.setId(jsonObject.getString("id"));
                        news.setTitle(jsonObject.getString("title"));
                        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        news.setTime(new DateFormatter().format(today, jsonObject.getString("create_time")));
                        news.setIs_have_video(jsonObject.getString("is_have_video"));
                        // For example, click_num "37" gives read "37阅" and brief "37".
                        news.setRead(jsonObject.getString("click_num") + "阅");
                        news.setBrief(jsonObject.getString("click_num"));
                        // Only counts above 150 mark a row as hot: "151" gives "1", and "150"
                        // gives "0".
                        if (Integer.parseInt(jsonObject.getString("click_num")) > 150) {
                            news.setIsHot("1");
                        } else {
                            news.setIsHot("0");
                        }
                        news.setOutlink(jsonObject.optString("content_url"));
                        news.setContent("");
                        // The video is read only when "video" is a JSON object, so content stays
                        // "" otherwise. A slash joins host to filepath. For example, host "h",
                        // filepath "a/" and filename "b.mp4" give "h/a/b.mp4".
                        if (jsonObject.has("video") && new JSONTokener(jsonObject.get("video").toString()).nextValue() instanceof JSONObject) {
                            JSONObject video = jsonObject.getJSONObject("video");
                            news.setContent(video.getString("host") + "/" + video.getString("filepath") + video.getString("filename"));
                        }
                        // Passing "4" gives picture-less rows the same type as the placeholder
                        // row. Items whose indexpic is neither an object nor an array are left
                        // out.
                        if (NewsPresenter.setPictures(news, jsonObject, "4")) {
                            newsData.add(news);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onNewsListLoaded(newsData, moduleId);
            }

            @Override
            public void onFailure(String msg) {
                // A failed request is treated the same as an object answer.
                callback.onNewsListLoaded(noRelated(), moduleId);
            }
        });
    }

    /** The single placeholder row that NewsDetailLoader also sends when there is no related list. */
    private static List<News> noRelated() {
        // The list always holds one row. It has no time, read count or outlink set.
        List<News> newsData = new ArrayList<>();
        News news = new News();
        news.setId("000no");
        news.setTitle("暂无推荐信息");
        news.setContent("暂无推荐信息");
        news.setStatus("0");
        news.setClassImg("");
        news.setType("4");
        news.setIsHot("0");
        newsData.add(news);
        return newsData;
    }
}
