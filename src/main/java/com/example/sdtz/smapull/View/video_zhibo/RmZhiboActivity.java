/*
 * Plays one live stream described by the zhibo object of a fetched response, together with its
 * cover, main title and subtitle. onCreate wires only the player's full-screen button and starts
 * the request; the success callback then sets cover, source and texts. Pause and resume follow the
 * activity lifecycle, and destroy releases all players.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点直播：标题取自title，播放newVideoUrl返回的zhibo。
 */
public class RmZhiboActivity extends AppCompatActivity {
    private StandardGSYVideoPlayer player;
    private ImageView backButton;
    private TextView headTextView, titleView, subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_content);
        getSupportActionBar().hide();
        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText(getIntent().getStringExtra("title"));
        titleView = (TextView) findViewById(R.id.zhibo_title);
        subtitleView = (TextView) findViewById(R.id.zhibo_littltitle);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        player = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
        // The player's own back button is hidden, leaving the title bar's back button as the way
        // out.
        player.getBackButton().setVisibility(View.INVISIBLE);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(RmZhiboActivity.this, false, true);
            }
        });

        // 与TvLiveFragment读取zhibo的方式相同
        new HttpRequest().get(ApiUrls.newVideoUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // A response without a zhibo object or any of its keys throws out of onSuccess,
                // leaving the player without a source.
                JSONObject zhibo = new JSONObject(result).getJSONObject("zhibo");
                ImageView imageView = new ImageView(RmZhiboActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // image is a path joined onto interfaceBaseUrl; a failed load shows the pic
                // drawable instead.
                Glide.with(getBaseContext()).load(ApiUrls.interfaceBaseUrl + zhibo.getString("image")).error(R.drawable.pic).into(imageView);
                player.setThumbImageView(imageView);
                player.setUp(zhibo.getString("video_url"), true, zhibo.getString("main_title"));
                // main_title serves both as the player's title and as the text under the player.
                titleView.setText(zhibo.getString("main_title"));
                subtitleView.setText(zhibo.getString("little_title"));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming follow the activity, while onDestroy releases through
        // GSYVideoManager rather than through this player instance.
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
