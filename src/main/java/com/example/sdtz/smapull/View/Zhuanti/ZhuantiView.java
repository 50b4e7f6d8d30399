/*
 * View contract that gets a News list to show or a text to toast.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhuantiView {
    void showNews(List<News> newsList);

    void showToast(String info);
}
