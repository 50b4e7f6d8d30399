/*
 * View contract that receives a list of News to display or a message to toast.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhengQingView {
    void showNews(List<News> newsList);

    void showToast(String info);
}
