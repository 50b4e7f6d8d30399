package com.example.sdtz.smapull.View.video_zhibo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Video.VideoPlayerFragment;
import com.shuyu.gsyvideoplayer.f_2;

/**
 * 栏目channel的视频列表，标题取自title，列表由VideoPlayerFragment显示。
 */
public class DuanShiPinActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView headTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_frame);
        getSupportActionBar().hide();
        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText(getIntent().getStringExtra("title"));
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("channel", getIntent().getStringExtra("channel"));
            videoPlayerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, videoPlayerFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        f_2.b();
    }
}
