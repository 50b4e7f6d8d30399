/*
 * Shows the member's picture, nick name and one label/value pair built from memberUrl's answer.
 * onCreate binds the views and then starts UserInfoLoader; its answer arrives in onUserInfo, which
 * fills the views, and errors arrive in onError as a toast. Subclasses reuse the whole page: they
 * change headTitle after super.onCreate and overwrite labelView and valueView after
 * super.onUserInfo.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.View.UserMessage.UserInfoCallback;
import com.example.sdtz.smapull.presenter.UserInfoLoader;
import com.example.sdtz.smapull.storage.UserPrefs;

/**
 * The member's gifts page: the coins (score from memberUrl) that gifts are exchanged for.
 */
public class GiftActivity extends AppCompatActivity implements UserInfoCallback {
    private ImageView backButton, userImage;
    /**
     * Protected so collectionActivity and levelActivity can overwrite the title and the
     * label/value texts.
     */
    protected TextView headTitle, nameView, labelView, valueView;
    private UserPrefs userPrefs;
    private UserInfoLoader userInfoLoader = new UserInfoLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.headTitle);
        headTitle.setText("我的礼品");
        userImage = (ImageView) findViewById(R.id.userImage);
        nameView = (TextView) findViewById(R.id.userName);
        labelView = (TextView) findViewById(R.id.label);
        valueView = (TextView) findViewById(R.id.value);
        // memberUrl must already carry a query string, since the token is joined with "&".
        userInfoLoader.loadUserInfo(ApiUrls.memberUrl + "&access_token=" + userPrefs.get("access_token"));
    }

    @Override
    public void onUserInfo(String is_vip, String pic, String nick_name, String score, String mobile, String re_num, String report_num) {
        // If pic fails to load, Glide shows the default user_image.
        Glide.with(getBaseContext()).load(pic).error(R.drawable.user_image).into(userImage);
        nameView.setText(nick_name);
        labelView.setText("可兑换礼品的金币");
        valueView.setText(score + "金币");
    }

    /**
     * Credit updates are ignored; this page shows only the score.
     */
    @Override
    public void onCreditUpdated(String crdeit, String jifen) {
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
