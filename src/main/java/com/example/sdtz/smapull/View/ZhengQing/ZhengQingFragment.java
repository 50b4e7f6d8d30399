/*
 * Shows a paged news list for one of two channels, chosen by swiping a two-page ViewPager of child
 * fragments above it. Each swipe, pull-to-refresh or load-more sets channel and pageOffset and
 * calls ZhengQingPresenter.loadNews, and the presenter answers through showNews or showToast.
 * showNews merges each answer into newsList, rebuilds the adapter and sets the list position from
 * pageOffset. The pager, refresh and click listeners share channel, pageOffset and newsList, so
 * the order in which each handler updates them decides what the next answer is merged into.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseFragment;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.ChildPagerAdapter;
import com.example.sdtz.smapull.adapter.NewsFeedAdapter;
import com.example.sdtz.smapull.presenter.ZhengQingPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class ZhengQingFragment extends BaseFragment implements ZhengQingView {
    private ViewPager viewPager;
    private ChildPagerAdapter pagerAdapter;
    private ListView listView;
    private List<Fragment> fragments;
    private List<News> newsList;
    private NewsFeedAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start index of the page last requested; it moves in steps of 20 and is reset to 0 for a new
     * channel or a refresh.
     */
    private int pageOffset = 0;
    private String channel;
    /**
     * Indexed by pager position, so it needs one entry per fragment added in onActivityCreated;
     * both hold two.
     */
    private String[] channels = {"张三", "李四"};
    /**
     * Built with this fragment as its view, so answers to loadNews arrive in showNews or
     * showToast.
     */
    private ZhengQingPresenter presenter = new ZhengQingPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhengqing, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.vpzq);
        listView = (ListView) getView().findViewById(R.id.listview);
        newsList = new ArrayList<>();
        fragments = new ArrayList<>();
        ZhengQingChildFragment firstChild = new ZhengQingChildFragment();
        fragments.add(firstChild);
        ZhengQingChildFragment2 secondChild = new ZhengQingChildFragment2();
        fragments.add(secondChild);
        pagerAdapter = new ChildPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        // 刷新布局设置
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);
        channel = channels[0];
        pageOffset = 0;
        // The first channel is loaded here because the page-change listener is registered only
        // afterwards and cannot report the page shown at start.
        presenter.loadNews(channel, 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching page drops the old channel's items and restarts paging at 0 before the
                // new channel is loaded. There is no adapter yet until the first page has arrived.
                channel = channels[position];
                newsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageOffset = 0;
                presenter.loadNews(channels[position], pageOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int height, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshHeader, boolean isDragging) {

            }

            @Override
            public void onFooterPulling(RefreshFooter refreshFooter, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter refreshFooter, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int height, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean isDragging) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each load-more asks for the next 20 items of the current channel, so offsets run
                // 0, 20, 40 and onward.
                pageOffset = pageOffset + 20;
                presenter.loadNews(channel, pageOffset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh empties the list and restarts at offset 0, so its answer is merged
                // into an empty list.
                newsList.clear();
                pageOffset = 0;
                presenter.loadNews(channel, pageOffset);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MainContentActivity.class);
                // The row is read from newsList by position. The "channel" extra is fixed at "1"
                // whichever pager channel is shown.
                intent.putExtra("id", newsList.get(position).getId());
                intent.putExtra("state", newsList.get(position).getStatus());
                intent.putExtra("channel", "1");
                startActivity(intent);
            }
        });
    }


    @Override
    public void showNews(List<News> newsList) {
        DateFormatter dateFormatter = new DateFormatter();
        // DateFormatter.merge combines the current list with the new page, and its result becomes
        // the list that later answers add to and item clicks read.
        this.newsList = dateFormatter.merge(this.newsList, newsList);
        // A new adapter is made and set for every answer, which is why the list position is set
        // again below.
        adapter = new NewsFeedAdapter(this.newsList, getActivity());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Trace: after one load-more pageOffset is 20, which is not above 20, so row 20 is
        // selected. After two it is 40, giving 40 - 20 = 20, and at 0 the list stays at the top.
        if (this.pageOffset > 20) {
            this.listView.setSelection(pageOffset - 20);
        } else {
            this.listView.setSelection(pageOffset);
        }
        // Both finish calls run on every answer, so whichever of the refresh or load-more
        // indicators started the load is stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showToast(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
    }
}
