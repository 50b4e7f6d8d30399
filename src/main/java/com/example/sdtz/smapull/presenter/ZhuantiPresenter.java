/*
 * Loads pages of topic items and builds one growing list across calls. The newsList field is the
 * shared state. A request with offset 0 replaces it, and any other offset appends that page's
 * items to it. The view always receives that whole accumulated list, not just the new page.
 * Requests therefore need to finish in page order after an offset-0 load, or items end up out of
 * place.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Topic items of a column. Offset 0 starts a new list; later pages are appended, and the whole
 * list goes to showNews. source holds the topic page (content_url).
 */
public class ZhuantiPresenter {
    private ZhuantiView view;
    /**
     * Grows across calls. It is reset only when a response for offset 0 arrives.
     */
    private List<News> newsList = new ArrayList<>();

    public ZhuantiPresenter(ZhuantiView view) {
        this.view = view;
    }

    public void loadNews(String url, String column, final int offset) {
        new HttpRequest().get(url + "&column_id=" + column + "&offset=" + offset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The reset happens when the answer arrives, not when the request is sent, so an
                // offset-0 answer also discards pages that arrived earlier.
                if (offset == 0) {
                    newsList = new ArrayList<>();
                }
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json_data = (JSONObject) jsonArray.get(i);
                        News news = new News();
                        // id, title, content_url and create_time are required. A missing one, or a
                        // non-object element, drops that item through the catch.
                        news.setId(json_data.getString("id"));
                        news.setTitle(json_data.getString("title"));
                        news.setSource(json_data.getString("content_url"));
                        String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        news.setTime(new DateFormatter().format(d, json_data.getString("create_time")));
                        // Topics without an object indexpic keep "" as their image.
                        news.setClassImg("");
                        if (new JSONTokener(json_data.get("indexpic").toString()).nextValue() instanceof JSONObject) {
                            JSONObject img = json_data.getJSONObject("indexpic");
                            news.setClassImg(img.getString("host") + img.getString("dir") + img.getString("filepath") + img.getString("filename"));
                        }
                        newsList.add(news);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The same list object is passed on every call, with new items added at its end.
                view.showNews(newsList);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }
}
