/*
 * One callback that receives a list of News rows to display.
 */
package com.example.sdtz.smapull.View.DianboContent;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface DianboView {
    void showList(List<News> newsList);
}
