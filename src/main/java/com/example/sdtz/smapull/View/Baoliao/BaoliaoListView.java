/*
 * A single callback that receives the report list as Hours rows.
 */
package com.example.sdtz.smapull.View.Baoliao;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

public interface BaoliaoListView {
    void showList(List<Hours> hours);
}
