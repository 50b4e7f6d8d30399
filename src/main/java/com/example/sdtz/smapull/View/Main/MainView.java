/*
 * Callback for a view that receives a title and an untyped map of data.
 */
package com.example.sdtz.smapull.View.Main;

import java.util.Map;

public interface MainView {
    void onMainDataLoaded(String title, Map jsondata);
}
