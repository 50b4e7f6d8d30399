/*
 * Delivers a user's profile fields, the two values of a credit update, or an error message to the
 * implementer.
 */
package com.example.sdtz.smapull.View.UserMessage;

public interface UserInfoCallback {
    void onUserInfo(String is_vip, String pic, String nick_name, String score, String mobile, String re_num, String report_num);

    void onCreditUpdated(String crdeit, String jifen);

    void onError(String msg);
}
