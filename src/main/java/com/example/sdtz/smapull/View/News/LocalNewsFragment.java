/*
 * Fixes the column to "285" instead of reading it from the fragment arguments.
 */
package com.example.sdtz.smapull.View.News;

/**
 * Tab 本地: the news of the local column 285.
 */
public class LocalNewsFragment extends NewsChannelFragment {
    @Override
    protected String getColumnId() {
        return "285";
    }
}
