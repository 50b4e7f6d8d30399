/*
 * Same reuse of GiftActivity: the title is set after super.onCreate, and label and value are
 * overwritten after super.onUserInfo.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;

/**
 * The member's level: VIP or ordinary member (is_vip from memberUrl) and the score; the page
 * of GiftActivity with other texts.
 */
public class levelActivity extends GiftActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headTitle.setText("会员等级");
    }

    @Override
    public void onUserInfo(String is_vip, String pic, String nick_name, String score, String mobile, String re_num, String report_num) {
        super.onUserInfo(is_vip, pic, nick_name, score, mobile, re_num, report_num);
        // Only the exact string "0" reads as ordinary; any other value, e.g. "1" or "2", shows
        // VIP.
        labelView.setText(is_vip.equals("0") ? "普通会员" : "VIP会员");
        valueView.setText("积分：" + score);
    }
}
