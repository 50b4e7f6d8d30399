/*
 * Reuses ActivityListFragment's list and row handling and changes only the URL it loads from,
 * which is ApiUrls.welfareUrl.
 */
package com.example.sdtz.smapull.View.PublicWelfare;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.View.Activities.ActivityListFragment;

/**
 * Tab 公益: the public welfare items from welfareUrl, kept on the activity server beside the
 * activities, in the same rows; a row opens HuodongContentActivity.
 */
public class PublicWelfareFragment extends ActivityListFragment {
    @Override
    protected String getListUrl() {
        return ApiUrls.welfareUrl;
    }
}
