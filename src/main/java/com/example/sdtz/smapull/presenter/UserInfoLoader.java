/*
 * Fetches the member profile and the check-in result from whatever URL the caller passes, and
 * forwards the fields as plain strings. Both methods report to the same callback and share its
 * onError path for request failures. Neither keeps any state, so calls can be made in any order.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.UserMessage.UserInfoCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member info (memberUrl) and the daily check-in (memberSignUrl). Both answer a JSON array whose
 * first element holds the member, as the login answer does.
 */
public class UserInfoLoader {
    private UserInfoCallback callback;

    public UserInfoLoader(UserInfoCallback callback) {
        this.callback = callback;
    }

    public void loadUserInfo(String url) {
        new HttpRequest().get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Only the first array element is read. An empty array makes get(0) throw, so no
                // onUserInfo call is made.
                JSONObject member = (JSONObject) new JSONArray(response).get(0);
                // All seven fields are required strings. The avatar is built from the member
                // object by BaoliaoContentPresenter.avatarUrl.
                callback.onUserInfo(member.getString("is_vip"), BaoliaoContentPresenter.avatarUrl(member),
                        member.getString("nick_name"), member.getString("score"), member.getString("mobile"),
                        member.getString("re_num"), member.getString("report_num"));
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg);
            }
        });
    }

    public void loadCheckIn(String url) {
        new HttpRequest().get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject sign = (JSONObject) new JSONArray(response).get(0);
                // Both values are passed as the strings the server sent, with no parsing.
                callback.onCreditUpdated(sign.getString("credit"), sign.getString("jifen"));
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg);
            }
        });
    }
}
