/*
 * Shows a pull-to-refresh list of items loaded by ZhuantiPresenter and opens each tapped item's
 * source address in ZhuantiContentActivty. Every load uses ApiUrls.newsListUrl with "&count=50"
 * appended, the argument "7" and the current pageOffset. The presenter answers through showNews or
 * showToast. Refresh resets pageOffset to 0, load-more moves it by 50, and showNews uses
 * pageOffset to choose where the rebuilt list is scrolled.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.adapter.NewsListAdapter2;
import com.example.sdtz.smapull.presenter.ZhuantiPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiListFragment extends Fragment implements ZhuantiView {
    private News news;
    private NewsListAdapter2 adapter;
    private ListView listView;
    private List<News> newsList;
    private ImageView imageView;
    private List<String> titles;
    private SmartRefreshLayout refreshLayout;
    /**
     * Built with this fragment as its view, so answers to loadNews arrive in showNews and
     * showToast.
     */
    private ZhuantiPresenter presenter = new ZhuantiPresenter(this);
    /**
     * Start index of the page last requested: 0, 50, 100 and onward.
     */
    private int pageOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhuanti, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newsList = new ArrayList<>();
        listView = (ListView) getView().findViewById(R.id.list);
        // onActivityCreated runs after onCreateView, so getView returns the inflated
        // fragment_zhuanti layout in which both views are found.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        // 刷新布局设置
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);
        // count=50 in the URL and the step of 50 on pageOffset must stay equal, or pages will
        // overlap or skip items. A (re)created view starts again from the first page.
        pageOffset = 0;
        presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", pageOffset);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhuantiContentActivty.class);
                // The row comes from the adapter shown; a refresh replaces newsList before its answer.
                intent.putExtra("url", ((News) parent.getItemAtPosition(position)).getSource());
                // The web screen's header always shows this fixed title, whichever item was
                // tapped.
                intent.putExtra("title", "专题");
                startActivity(intent);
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
                // Load-more requests the next block of 50 after the current offset.
                pageOffset = pageOffset + 50;
                presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", pageOffset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageOffset = 0;
                // A new list object is assigned instead of clearing the old one, so the adapter on
                // screen keeps its rows until showNews sets a new adapter.
                newsList = new ArrayList<>();
                presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", pageOffset);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
    }

    @Override
    public void showNews(List<News> newsList) {
        // The received list is taken as the whole content rather than appended to newsList, and
        // the adapter is rebuilt from it and set on the list.
        this.newsList = newsList;
        adapter = new NewsListAdapter2(this.newsList, getActivity());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Trace: at offset 50 the test fails and row 50 is selected. At 100 it passes and 100 - 50
        // = 50 is selected, and at 0 the list starts at the top.
        if (this.pageOffset > 50) {
            this.listView.setSelection(pageOffset - 50);
        } else {
            this.listView.setSelection(pageOffset);
        }
        // Both are called so that whichever of the refresh or load-more indicators is running is
        // ended.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showToast(String info) {
        DateFormatter dateFormatter = new DateFormatter();
        // Toasts go through DateFormatter.showToast, with the activity as context.
        dateFormatter.showToast(info, getActivity());
    }
}
