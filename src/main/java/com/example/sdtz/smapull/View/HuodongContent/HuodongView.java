/*
 * Callbacks for an activity detail screen: an error message, the detail as display strings, and
 * the areas offered when signing up.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface HuodongView {
    void onError(String msg);

    void showDetail(String title, String time, String count, String content, String start_date_title, String start_date,
                    String address, String start_time_title, String start_time, String img, String num);

    /** newsList holds the area ids and areaList their names, in the same order. */
    void showSignUp(List<News> newsList, List<String> areaList);
}
