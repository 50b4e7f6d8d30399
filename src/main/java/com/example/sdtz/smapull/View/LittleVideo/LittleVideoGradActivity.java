/*
 * Hosts HomeGridFragment under a fixed "小视频" header with a back arrow that finishes the activity.
 * The fragment is added to fragment_content only on a fresh start, and every GSY video is released
 * when the activity is destroyed.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Video.HomeGridFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 小视频列表页，内容由HomeGridFragment显示。
 */
public class LittleVideoGradActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView headTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_frame);
        getSupportActionBar().hide();
        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText("小视频");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second HomeGridFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new HomeGridFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video the grid's players opened, so playback does not outlive the screen.
        GSYVideoManager.releaseAllVideos();
    }
}
