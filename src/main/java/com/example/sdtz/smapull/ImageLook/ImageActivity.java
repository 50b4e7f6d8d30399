/*
 * Shows a paged picture viewer. onCreate takes the picture list from the intent, sets the counter
 * to the first page, and gives a ViewPager an inline PagerAdapter. That adapter builds one
 * ImageView per page and loads it with Glide. A page listener keeps the counter in step with the
 * shown page, and the back button finishes.
 */
package com.example.sdtz.smapull.ImageLook;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;

import java.util.ArrayList;

/**
 * The pictures of the "imageList" extra, one a page, with the page number.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> imageList;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        getSupportActionBar().hide();
        // The extra must be present: its size is read right away for the counter, and again by the
        // adapter.
        imageList = getIntent().getStringArrayListExtra("imageList");
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        indexView = (TextView) findViewById(R.id.index);
        // onPageSelected fires only when the page changes, so the first page's counter is set
        // here. For example, five pictures show "1/5" before any swipe.
        indexView.setText("1/" + imageList.size());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so the match is by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // If a load fails, R.drawable.pic is shown in place of the picture.
                Glide.with(ImageActivity.this).load(imageList.get(position)).error(R.drawable.pic).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes each view the pager drops, so the container holds only the pages the
                // pager keeps.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position starts at 0, so the third of five pages shows "3/5".
                indexView.setText((position + 1) + "/" + imageList.size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
