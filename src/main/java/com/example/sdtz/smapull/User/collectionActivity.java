/*
 * Reuses GiftActivity's layout and loading, changing only the title after super.onCreate and
 * overwriting the label and value after super.onUserInfo fills them, so picture and name still
 * come from the parent.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;

/**
 * The member's collection: how many reports (report_num) and comments (re_num) memberUrl counts
 * for the member; the page of GiftActivity with other texts.
 */
public class collectionActivity extends GiftActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headTitle.setText("我的收藏");
    }

    @Override
    public void onUserInfo(String is_vip, String pic, String nick_name, String score, String mobile, String re_num, String report_num) {
        super.onUserInfo(is_vip, pic, nick_name, score, mobile, re_num, report_num);
        labelView.setText("我的报料 " + report_num + " 条");
        valueView.setText("评论 " + re_num + " 条");
    }
}
