/*
 * Shows a paged list of videos for one column, fetched 20 at a time, where pull-to-refresh and
 * load-more both drive the shared offset field. loadData captures that offset and requests the
 * page. It parses each item into a Dianshi and rebuilds the adapter over the accumulated
 * videoList. Tapping a row opens VideoContentActivity with that item's fields. A scroll listener
 * releases the playing video once its row leaves the screen, and visibility changes either release
 * playback or record this fragment in VideosFragment.currentFragment. A static context lets the
 * static onKeyDown leave full-screen play.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频新闻：栏目81(或参数channel指定的栏目)的视频列表，每页20条，列表内播放。
 */
public class VideoPlayerFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private VideoListAdapter listAdapter;
    private List<Dianshi> videoList;
    private String channel;
    /**
     * Item offset of the last page requested: 0 for a fresh list, then 20, 40 and so on as more
     * pages load.
     */
    private int offset = 0;

    /**
     * Static so the static onKeyDown can reach an activity; it holds the activity of whichever
     * instance last ran onActivityCreated.
     */
    private static Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_video_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = getActivity();
        // Without arguments the column is "81"; arguments without a channel key give null, which
        // the request URL then carries as the text "null".
        channel = getArguments() != null ? getArguments().getString("channel") : "81";
        listView = (ListView) getView().findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        videoList = new ArrayList<>();
        loadData();

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                offset += 20;
                // Load-more advances by exactly loadData's count=20, so pages don't overlap as
                // long as the server list stays unchanged.
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                offset = 0;
                // Resetting to 0 makes loadData's success handler replace videoList instead of
                // appending to it.
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), VideoContentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("title", videoList.get(position).getTitle());
                i.putExtra("time", videoList.get(position).getTime());
                i.putExtra("url", videoList.get(position).getUrl());
                i.putExtra("image", videoList.get(position).getClassImage());
                i.putExtra("click_num", videoList.get(position).getClick());
                i.putExtra("content", videoList.get(position).getContentUrl());
                i.putExtra("id", videoList.get(position).getId());
                i.putExtra("content_id", videoList.get(position).getContent_id());
                i.putExtra("channel", channel);
                startActivity(i);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastVisibleItem is exclusive: with firstVisibleItem 5 and 4 visible rows it is
                // 9, covering rows 5 to 8.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // 正在播放的视频滑出屏幕时释放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    // Only a non-negative play position is treated as a playing row.
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // The size check keeps videoList.get in range when the play position is beyond
                    // the current list.
                    if ((position < firstVisibleItem || position >= lastVisibleItem) && position < videoList.size()) {
                        // "0" is the status every parsed item starts with; resetting it before
                        // notifyDataSetChanged lets the adapter redraw that row from it.
                        videoList.get(position).setStatus("0");
                        GSYVideoManager.releaseAllVideos();
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取当前offset的一页，offset为0时重新开始列表
     */
    public void loadData() {
        // The offset is copied so the callback acts on the page it asked for, not on a value
        // changed meanwhile by another refresh or load-more.
        final int pageOffset = offset;
        new HttpRequest().get(ApiUrls.newsListUrl + "&count=20&column_id=" + channel + "&offset=" + pageOffset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String jsonString) throws JSONException {
                // Only the first page starts a new list; later pages append to the existing one.
                if (pageOffset == 0) {
                    videoList = new ArrayList<>();
                }
                // 与VideoListFragment.parseArray读取相同的字段
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each item is parsed in its own try, so a missing field drops just that
                        // item while the others still load.
                        JSONObject json_data = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi = new Dianshi();
                        dianshi.setContent_id(json_data.getString("content_id"));
                        dianshi.setClick(json_data.getString("click_num"));
                        dianshi.setContentUrl(json_data.getString("content_url"));
                        dianshi.setId(json_data.getString("id"));
                        dianshi.setTitle(json_data.getString("title"));
                        dianshi.setChannel(json_data.getString("column_name"));
                        JSONObject img = json_data.getJSONObject("indexpic");
                        // The image URL is host, dir, filepath and filename joined without
                        // separators, whereas the video URL below inserts "/" only between host
                        // and filepath.
                        dianshi.setClassImage(img.getString("host") + img.getString("dir") + img.getString("filepath") + img.getString("filename"));
                        String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        // The current time is formatted again for every item and passed with
                        // publish_time to DateFormatter, which produces the displayed time text.
                        dianshi.setTime(new DateFormatter().format(d, json_data.getString("publish_time")));
                        dianshi.setRead(json_data.getString("click_num"));
                        JSONObject urlJson = json_data.getJSONObject("video");
                        dianshi.setUrl(urlJson.getString("host") + "/" + urlJson.getString("filepath") + urlJson.getString("filename"));
                        dianshi.setStatus("0");
                        videoList.add(dianshi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is set on every successful load, even for load-more, and the list
                // then jumps to pageOffset: after the second page that is row 20, the first new
                // item.
                listAdapter = new VideoListAdapter(getActivity(), videoList);
                listView.setAdapter(listAdapter);
                listView.setSelection(pageOffset);
                // Both finish calls run on success and on failure alike, so whichever gesture
                // started the load is always ended.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 全屏播放时返回键退出全屏，其余由VideosFragment处理
     */
    public static void onKeyDown(int keyCode, KeyEvent event) {
        // Nothing happens unless the player reports full-screen state; keyCode and event are never
        // read.
        if (GSYVideoManager.isFullState((Activity) appContext)) {
            GSYVideoManager.backFromWindowFull(appContext);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden page releases every player, and the visible one is recorded in
        // VideosFragment.currentFragment; no view or instance field is touched here.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        } else {
            VideosFragment.currentFragment = this;
        }
    }
}
