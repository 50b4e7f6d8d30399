/*
 * Plays one stream passed in the intent: url is the source, title labels both the bar and the text
 * under the player, and image is the cover loaded by Glide. Pause and resume follow the activity
 * lifecycle, and destroy releases all players.
 */
package com.example.sdtz.smapull.Zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 频道直播：播放url，标题title，封面image。
 */
public class ZhiBoContentActivity extends AppCompatActivity {
    private StandardGSYVideoPlayer player;
    private ImageView backButton;
    private TextView headTextView, titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_content);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String image = intent.getStringExtra("image");

        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText(title);
        titleView = (TextView) findViewById(R.id.zhibo_title);
        titleView.setText(title);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        player = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
        // The player's own back button is hidden, leaving the title bar's back button to close the
        // screen.
        player.getBackButton().setVisibility(View.INVISIBLE);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(ZhiBoContentActivity.this, false, true);
            }
        });
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // image is loaded as given, without the interfaceBaseUrl prefix RmZhiboActivity adds, so
        // the extra has to be loadable as is; a failed load shows the pic drawable.
        Glide.with(this).load(image).error(R.drawable.pic).into(imageView);
        player.setThumbImageView(imageView);
        player.setUp(url, true, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Releasing through the shared GSYVideoManager frees whatever player it still holds when
        // this screen closes.
        GSYVideoManager.releaseAllVideos();
    }
}
