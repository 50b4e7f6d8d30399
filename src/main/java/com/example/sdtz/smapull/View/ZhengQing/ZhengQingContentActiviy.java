/*
 * Fills a detail screen with one of two fixed sets of image and string resources, chosen by the
 * "type" extra that the two ZhengQing child fragments send as "1" or "2". Views are looked up once
 * in onCreate, and the back image closes the activity.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;

public class ZhengQingContentActiviy extends BaseActivity implements View.OnClickListener {
    private String type;
    private ImageView backButton;
    private ImageView imageView;
    private TextView contentView;
    private TextView titleView;
    private TextView countView;
    private TextView unitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before the findViewById calls below, because they search this
        // layout and would return null without it.
        setContentView(R.layout.activity_zheng_qing_content_activiy);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        titleView = (TextView) findViewById(R.id.headTitle);
        unitView = (TextView) findViewById(R.id.unit);
        countView = (TextView) findViewById(R.id.count);
        imageView = (ImageView) findViewById(R.id.classImage);
        contentView = (TextView) findViewById(R.id.content);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // The "type" extra must be present, because a switch on a null String throws
        // NullPointerException. Any value other than "1" or "2" matches no case and leaves the
        // views as the layout defines them.
        switch (type) {
            case "1":
                Glide.with(getBaseContext())
                        .load(R.drawable.hxa)
                        .into(imageView);
                unitView.setText(R.string.hxajs);
                countView.setText(R.string.hxajiguang);
                contentView.setText(R.string.hxajianli);
                titleView.setText(R.string.hxa);
                break;
            case "2":
                Glide.with(getBaseContext())
                        .load(R.drawable.tqy)
                        .into(imageView);
                unitView.setText(R.string.tqyjs);
                countView.setText(R.string.jiguan);
                contentView.setText(R.string.tqyjianli);
                titleView.setText(R.string.tqy);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishing returns to the screen that started this activity.
                finish();
                break;
        }
    }
}
