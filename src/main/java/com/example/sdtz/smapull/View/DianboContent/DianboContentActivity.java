/*
 * Lists items of one category, fetched from the vod URL, in a pull-to-refresh ListView whose rows
 * can play video. initView reads the category id and header title from the intent, sets up the
 * shared GSY video player and requests the first page from the presenter. showList is the view
 * callback that rebuilds the adapter and stops the refresh or load-more spinner. The offset field
 * drives paging: load-more adds 20, and refresh resets it to 0 with a new list. Two listeners
 * release the playing video once its row leaves the visible range, and onDestroy releases any
 * video still playing.
 */
package com.example.sdtz.smapull.View.DianboContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.adapter.NewsAdapter2;
import com.example.sdtz.smapull.presenter.DianboPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import java.util.ArrayList;
import java.util.List;

public class DianboContentActivity extends BaseActivity implements View.OnClickListener, DianboView {
    private String categoryId;
    private ListView listView;
    private NewsAdapter2 newsAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start index of the page to request (0, 20, 40 and so on); showList also scrolls the list to
     * this index.
     */
    private int offset = 0;
    /**
     * List handed to the presenter on each request; refresh replaces it with a new empty one, so
     * later requests use that new list.
     */
    private List<News> newsList;
    private DianboPresenter presenter = new DianboPresenter(this);
    private ImageView backButton;
    private String headTitle;
    private TextView headTextView;

    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder videoHelperBuilder;
    /**
     * Visible range compared with the helper's play position when the small video window closes.
     */
    int firstVisibleIndex,lastVisibleIndex;
    private String userId;
    private String userName;
    private MyAplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianbo_content);
        initView();
    }

    public void initView() {

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("id");
        headTitle = intent.getStringExtra("head");

        app = MyAplication.getInstance();
        userId = app.getUserToken();
        userName = app.getUserName();

        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText(headTitle);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart);
        listView = (ListView) findViewById(R.id.list);
        newsList = new ArrayList<>();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);

        // The helper gets this builder's options, so each player it manages hides the status bar
        // in full screen, allows locking, stays in landscape, does not rotate with the device and
        // caches while playing.
        videoHelper = new GSYVideoHelper(this);
        videoHelperBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        videoHelperBuilder
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        // 使用videoHelper来管理视频全屏，然后根据播放位置与可见位置自动释放

                        if (videoHelper.getPlayPosition() >= 0) {
                            int playPosition = videoHelper.getPlayPosition();

                            // Example: with the range 2..6, a play position of 8 releases the
                            // player and redraws the list, while 4 leaves it playing.
                            if ((playPosition < firstVisibleIndex) || (playPosition > lastVisibleIndex)) {
                                videoHelper.releaseVideoPlayer();
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        videoHelper.setGsyVideoOptionBuilder(videoHelperBuilder);

        // 播放中的视频滚出可见范围时释放
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastVisibleItem is one past the last visible row: a first row of 3 and a count
                // of 4 give 7, so rows 3 to 6 are on screen.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;

                // GSYVideoManager is a process-wide singleton; a negative play position is
                // skipped, so nothing happens when no row is tied to the player.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int playPosition = GSYVideoManager.instance().getPlayPosition();

                    // Only a position outside firstVisibleItem..lastVisibleItem - 1 triggers the
                    // reset, so a row that is still on screen keeps its state.
                    if ((playPosition<firstVisibleItem)||(playPosition>=lastVisibleItem)){
                        // The row's status is set back to "0" before the shared player is
                        // released, and notifyDataSetChanged then redraws the rows from the
                        // updated list.
                        newsList.get(playPosition).setStatus("0");
                        GSYVideoManager.releaseAllVideos();
                        newsAdapter.notifyDataSetChanged();
                    }
                }

            }
        });


        // First page, requested with offset 0.
        presenter.loadNews(newsList, new ApiUrls().vodUrl, categoryId, offset);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader refreshHeader, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshHeader, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader headerView, boolean success) {

            }

            @Override
            public void onFooterPulling(RefreshFooter footerView, float percent, int offset, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterReleasing(RefreshFooter footerView, float percent, int offset, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterReleased(RefreshFooter footerView, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footerView, boolean success) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset grows before the call: after two load-mores it is 40, so that request
                // starts at item 40.
                offset += 20;
                presenter.loadNews(newsList, new ApiUrls().vodUrl, categoryId, offset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                // A fresh list is handed to the presenter with offset 0; the old list is not
                // cleared.
                newsList = new ArrayList<>();
                presenter.loadNews(newsList, new ApiUrls().vodUrl, categoryId, offset);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here stops the shared player from outliving this screen.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void showList(List<News> newsList) {
        // A new adapter is built on every delivery, and setAdapter returns the list to the top;
        // setSelection(offset) then moves to the first row of the page just loaded, for example
        // row 20 after one load-more.
        newsAdapter = new NewsAdapter2(DianboContentActivity.this, newsList);
        newsAdapter.notifyDataSetChanged();
        listView.setAdapter(newsAdapter);
        listView.setSelection(offset);
        // Both spinners are stopped because this callback can't tell whether a refresh or a
        // load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
