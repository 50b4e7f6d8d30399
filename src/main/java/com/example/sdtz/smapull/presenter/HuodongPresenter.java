/*
 * Runs two independent loads for an activity page, each a GET whose failure message goes to
 * onError. loadDetail reads one JSON object and passes eleven of its string fields to showDetail
 * in a fixed order. loadAreaList turns an array of areas into News items carrying id and name,
 * plus a list of the names alone.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.HuodongContent.HuodongView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity's detail (contentUrl + id) and the areas offered for sign-up (areaListUrl).
 */
public class HuodongPresenter {
    private HuodongView view;

    public HuodongPresenter(HuodongView view) {
        this.view = view;
    }

    public void loadDetail(String url) {
        new HttpRequest().get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject item = new JSONObject(response);
                // Every field is read with getString, so one missing key throws and showDetail is
                // not called. The argument order must match showDetail's parameters.
                view.showDetail(item.getString("title"), item.getString("time"), item.getString("count"),
                        item.getString("content"), item.getString("start_date_title"), item.getString("start_date"),
                        item.getString("address"), item.getString("start_time_title"), item.getString("start_time"),
                        item.getString("img"), item.getString("num"));
            }

            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }
        });
    }

    public void loadAreaList(String url) {
        new HttpRequest().get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                List<News> newsList = new ArrayList<>();
                // Filled in step with newsList, so a name picked by index here matches the id at
                // the same index there.
                List<String> areaList = new ArrayList<>();
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    News news = new News();
                    news.setId(item.getString("id"));
                    news.setTitle(item.getString("name"));
                    newsList.add(news);
                    // The name is read a second time here; both lists get the same value.
                    areaList.add(item.getString("name"));
                }
                view.showSignUp(newsList, areaList);
            }

            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }
        });
    }
}
