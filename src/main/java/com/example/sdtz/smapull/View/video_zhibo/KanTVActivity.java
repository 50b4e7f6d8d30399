/*
 * Hosts one list fragment under a title bar whose text comes from the title extra, with a back
 * button that finishes. Subclasses override newFragment to pick the fragment, and the default is
 * RadioFragment with type "ds". Destroying the screen releases every player.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.radio.RadioFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 看电视：标题取自title，频道列表由RadioFragment(type "ds")显示。
 */
public class KanTVActivity extends AppCompatActivity {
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
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, newFragment()).commit();
        }
    }

    /** The fragment that shows this screen's list. */
    protected Fragment newFragment() {
        return newRadioFragment("ds");
    }

    /**
     * Static helper subclasses share to build a RadioFragment carrying the given type argument.
     */
    protected static Fragment newRadioFragment(String type) {
        RadioFragment radioFragment = new RadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        radioFragment.setArguments(bundle);
        return radioFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
