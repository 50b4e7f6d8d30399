/*
 * Lists one news column page by page. loadNews requests 20 items at pageOffset from newsListUrl,
 * and its callback clears the list only when the offset is 0, then appends the parsed page.
 * Pull-down resets pageOffset to 0 and pull-up advances it by 20 before calling loadNews, so the
 * offset is the state shared between the refresh listener and the callback. Subclasses may
 * override getColumnId to fix the column instead of reading the "id" argument.
 */
package com.example.sdtz.smapull.View.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.NewsFeedAdapter;
import com.example.sdtz.smapull.presenter.NewsPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The news of the column in argument "id", 20 a page from newsListUrl. Pull down reloads the first
 * page, pull up adds the next one, and a row opens the article in MainContentActivity.
 */
public class NewsChannelFragment extends Fragment {
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private NewsFeedAdapter adapter;
    private List<News> newsList = new ArrayList<>();
    /**
     * Index of the first item of the page being requested: 0, 20, 40 and so on. The callback reads
     * it when the response arrives, not when the request was sent.
     */
    private int pageOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_channel, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        // The callback changes newsList in place and then notifies this adapter.
        adapter = new NewsFeedAdapter(newsList, getContext());
        listView.setAdapter(adapter);
        // The pager keeps this instance when the tab's view is rebuilt: start again from page one.
        pageOffset = 0;
        loadNews();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MainContentActivity.class);
                // There is no header here, so position indexes newsList directly; the "state"
                // extra carries getIs_have_video.
                intent.putExtra("id", newsList.get(position).getId());
                intent.putExtra("state", newsList.get(position).getIs_have_video());
                intent.putExtra("channel", getColumnId());
                startActivity(intent);
            }
        });
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after the first page (offset 0), the next pull-up asks for offset 20,
                // and the one after that for 40.
                pageOffset = pageOffset + 20;
                loadNews();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageOffset = 0;
                loadNews();
            }
        });
    }

    /** The column whose news are shown. */
    protected String getColumnId() {
        // Needs fragment arguments holding an "id" string; LocalNewsFragment overrides this to use
        // a fixed column instead.
        return getArguments().getString("id");
    }

    private void loadNews() {
        new HttpRequest().get(ApiUrls.newsListUrl + "&count=20&column_id=" + getColumnId() + "&offset=" + pageOffset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Offset 0 means a first load or a pull-down, so the old rows are dropped; any
                // other offset appends the new page after them.
                if (pageOffset == 0) {
                    newsList.clear();
                }
                newsList.addAll(NewsPresenter.parseNewsList(new JSONArray(response)));
                adapter.notifyDataSetChanged();
                // Both finish calls run whichever gesture started the request, because the
                // callback does not know which one it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // getContext() is null once the fragment is detached, so the toast is skipped
                // after the user has left.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
