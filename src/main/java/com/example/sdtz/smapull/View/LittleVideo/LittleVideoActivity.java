/*
 * Pages horizontally through short videos, one page per id, each showing its thumbnail until its
 * video is set up. The presenter's detail answer carries the video address; showDetail keeps it
 * and, if the current page is already built, finds that page's player by its position tag and sets
 * it up. A page built after the answer picks up the kept address in instantiateItem, so either
 * order works. Changing pages stops every player and requests the new page's detail.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentView;
import com.example.sdtz.smapull.presenter.BaoliaoContentPresenter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * 小视频播放：dianshiList中的每个id一页，从第int个开始，滑动切换；视频地址由爆料详情取得。
 */
public class LittleVideoActivity extends AppCompatActivity implements BaoliaoContentView {
    private ViewPager viewPager;
    private ImageView backButton;
    private List<String> idList;
    /**
     * Thumbnail addresses, read at the same positions as idList, so it must be at least as long.
     */
    private List<String> imageList;
    /**
     * Index of the selected page; showDetail and instantiateItem apply a detail only to this
     * position.
     */
    private int current;
    // The last detail, for the current page when its answer comes before the page is built.
    private String detailUrl, detailTitle;
    private BaoliaoContentPresenter presenter = new BaoliaoContentPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_video);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        idList = intent.getStringArrayListExtra("dianshiList");
        imageList = intent.getStringArrayListExtra("imagesList");
        // Starting page; 0 when the extra is absent.
        current = intent.getIntExtra("int", 0);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return idList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(LittleVideoActivity.this).inflate(R.layout.little_video_page, container, false);
                StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) page.findViewById(R.id.detail_player);
                player.getBackButton().setVisibility(View.GONE);
                // A fresh ImageView per page, handed to the player to show before playback.
                ImageView imageView = new ImageView(LittleVideoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LittleVideoActivity.this).load(imageList.get(position)).error(R.drawable.pic).into(imageView);
                player.setThumbImageView(imageView);
                // Only the current page takes the kept address; neighbouring pages are built with
                // the thumbnail alone.
                if (position == current && detailUrl != null) {
                    player.setUp(detailUrl, true, detailTitle);
                }
                // 用位置作标记，详情返回后找到当前页的播放器
                page.setTag(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set before the listener is added, so moving to the starting page does not fire
        // onPageSelected and its extra load; the starting detail is requested below instead.
        viewPager.setCurrentItem(current);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                // Stops every player, including the one on the page just left, before the new
                // detail is requested.
                GSYVideoManager.releaseAllVideos();
                presenter.loadDetail(idList.get(position));
            }
        });
        // The first detail uses the separate id extra, not idList at current.
        presenter.loadDetail(intent.getStringExtra("id"));
    }

    @Override
    public void showDetail(String mp4_url, String bg_url, List<String> content_pics_urls, String mp4_id, String user_name, String create_time, String brief, String user_avatar_url) {
        detailUrl = mp4_url;
        detailTitle = brief;
        // findViewWithTag compares with equals, so the boxed Integer position matches the tag set
        // in instantiateItem; null means the page is not built yet.
        View page = viewPager.findViewWithTag(current);
        if (page != null) {
            StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) page.findViewById(R.id.detail_player);
            player.setUp(mp4_url, true, brief);
        }
    }

    @Override
    public void showComments(List<News> eventsModels) {

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still running when the screen closes.
        GSYVideoManager.releaseAllVideos();
    }
}
