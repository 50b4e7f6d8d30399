/*
 * Shows a list of videos from column 297 in pages of 20, fed by two source lists. firstPageList
 * gets the first page and every load-more page, secondPageList gets each pull-down page, and
 * showList combines them through DateFormatter.merge into mergedList behind a new
 * VideoListAdapter. Both pull directions add 20 to offset before requesting. Item taps and the
 * scroll listener read mergedList by row position, and the scroll listener releases
 * GSYVideoManager playback once the playing row leaves the screen. Static fields let the static
 * onKeyDown reach the activity, and becoming visible registers this fragment as
 * VideosFragment.currentFragment.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.adapter.LittleVideoAdapter;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoListFragment extends Fragment {
    /**
     * Rebuilt from newsListUrl with the current offset before each request.
     */
    private String url;
    private SmartRefreshLayout refreshLayout;

    private ListView listView;
    /**
     * Static, so it is shared by every instance. showList replaces it, and the scroll listener
     * refreshes whatever it currently holds.
     */
    private static VideoListAdapter listAdapter;
    private LittleVideoAdapter videoAdapter;
    private int offset = 0;

    /**
     * firstPageList and secondPageList only grow. mergedList is replaced by each showList call, so
     * item clicks see the most recent merge.
     */
    private List<Dianshi> firstPageList, secondPageList, mergedList;
    /**
     * Scratch slot for the parse methods. Each item gets a fresh Dianshi, so entries added to a
     * list never share one object.
     */
    private Dianshi currentItem;

    /**
     * Set from getActivity() in onActivityCreated and read by the static onKeyDown, which casts it
     * to Activity.
     */
    private static Context appContext;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private static long lastBackPressTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_video_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = getActivity();
        listView = (ListView) getView().findViewById(R.id.listview);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);

        firstPageList = new ArrayList<>();
        secondPageList = new ArrayList<>();
        mergedList = new ArrayList<>();

        ApiUrls urls = new ApiUrls();
        // The initial request uses offset 0. Its page goes into firstPageList, and showList(false)
        // then selects row 0.
        url = urls.newsListUrl + "&count=20&column_id=297&offset=" + offset;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String jsonString) throws JSONException {
                Log.d("==", jsonString);
                parseArray(firstPageList, jsonString);
                showList(false);
            }
        });

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader refreshLayout, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshLayout, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshLayout, int height, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshLayout, boolean success) {

            }

            @Override
            public void onFooterPulling(RefreshFooter refreshFooter, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter refreshFooter, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int height, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Footer pull: the next page is appended to firstPageList, and showList(true)
                // restores the scroll position.
                offset += 20;
                loadData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Header pull also advances offset by 20, so each pull-down requests the page
                // after the last one requested and stores it in secondPageList.
                offset += 20;
                loadData(false);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SINGLE_TOP reuses a VideoContentActivity already at the top of the stack instead
                // of starting another. Every extra comes from the tapped mergedList row, with the
                // channel fixed to 297.
                Intent i = new Intent(getActivity(), VideoContentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("title", mergedList.get(position).getTitle());
                i.putExtra("time", mergedList.get(position).getTime());
                i.putExtra("url", mergedList.get(position).getUrl());
                i.putExtra("image", mergedList.get(position).getClassImage());
                i.putExtra("click_num", mergedList.get(position).getClick());
                i.putExtra("content", mergedList.get(position).getContentUrl());
                i.putExtra("id", mergedList.get(position).getId());
                i.putExtra("content_id", mergedList.get(position).getContent_id());
                i.putExtra("channel", "297");
                startActivity(i);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastVisibleItem is exclusive: firstVisibleItem 5 and visibleItemCount 4 give 9,
                // so rows 5 to 8 are on screen and a player at row 9 counts as scrolled off.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // when isPlaying, check if visible
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    // 如果滑出去了上面或下面是不可见
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Runs only while getPlayPosition() is non-negative. Once the playing row is
                    // outside the visible range, its status returns to "0",
                    // GSYVideoManager.releaseAllVideos() is called and the shared adapter is refreshed.
                    if (position < firstVisibleItem || position >= lastVisibleItem) {
                        mergedList.get(position).setStatus("0");
                        GSYVideoManager.releaseAllVideos();
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取json数据
     */
    public void loadData(boolean isUp) {
        ApiUrls urls = new ApiUrls();
        // Same URL shape as the first load. The pull handler that called this has already advanced
        // offset.
        url = urls.newsListUrl + "&count=20&column_id=297&offset=" + offset;

        // isUp is true for load-more and false for pull-down. It selects the target list and how
        // showList orders and scrolls.
        if (isUp) {
            new HttpRequest().get(url, new HttpRequest.JsonCallback() {
                @Override
                public void onSuccess(String jsonString) throws JSONException {
                    parseArray(firstPageList, jsonString);
                    showList(isUp);
                }
            });
        } else {
            new HttpRequest().get(url, new HttpRequest.JsonCallback() {
                @Override
                public void onSuccess(String jsonString) throws JSONException {
                    // Back to arrival order first: showList's reverse then puts the new page on
                    // top and keeps the earlier pages as they were shown.
                    Collections.reverse(secondPageList);
                    // Worked order: a first pull-down that parses A, B is shown as B, A. The next
                    // one reverses back to A, B, appends C, D and shows D, C, B, A.
                    parseArray(secondPageList, jsonString);
                    showList(false);
                }
            });
        }
    }

    /**
     * 解析JSON数组
     */
    public void parseArray(List list, String jsonString) {
        try {
            // A body that is not a JSON array is caught by the outer handler, so nothing is added
            // and the caller still shows the list.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Per-item catch: a missing key or a non-object element skips only that item, and
                // the fields set before the failure are discarded with it.
                try {
                    JSONObject json_data = (JSONObject) jsonArray.get(i);

                    currentItem = new Dianshi();
                    currentItem.setContent_id(json_data.getString("content_id"));
                    currentItem.setClick(json_data.getString("click_num").toString());
                    currentItem.setContentUrl(json_data.getString("content_url").toString());
                    currentItem.setId(json_data.getString("id").toString());
                    currentItem.setTitle(json_data.getString("title").toString());
                    currentItem.setChannel(json_data.getString("column_name").toString());

                    JSONObject img = json_data.getJSONObject("indexpic");
                    // The image URL joins host, dir, filepath and filename with no separator
                    // added.
                    String image = img.getString("host").toString() + img.getString("dir").toString() + img.getString("filepath").toString() + img.getString("filename").toString();
                    currentItem.setClassImage(image);
                    String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String t = new DateFormatter().format(d, json_data.getString("publish_time").toString());
                    currentItem.setTime(t);
                    currentItem.setRead(json_data.getString("click_num").toString());

                    JSONObject urlJson = json_data.getJSONObject("video");
                    // Unlike the image URL, the video URL inserts "/" between host and filepath.
                    currentItem.setUrl(urlJson.getString("host").toString() + "/" + urlJson.getString("filepath").toString() + urlJson.getString("filename").toString());
                    // Every parsed item starts with status "0", the same value the scroll listener
                    // restores when playback is released.
                    currentItem.setStatus("0");
                    list.add(currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析JSON
     */
    public void parseObject(List list, String jsonString) throws JSONException {
        // Item parsing matches parseArray, but the body must be an object whose "list" key holds
        // the array. Otherwise the JSONException propagates to the caller instead of being caught.
        JSONObject object = new JSONObject(jsonString);
        JSONArray jsonArray = object.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json_data = (JSONObject) jsonArray.get(i);

                currentItem = new Dianshi();
                currentItem.setContent_id(json_data.getString("content_id"));
                currentItem.setClick(json_data.getString("click_num").toString());
                currentItem.setContentUrl(json_data.getString("content_url").toString());
                currentItem.setId(json_data.getString("id").toString());
                currentItem.setTitle(json_data.getString("title").toString());
                currentItem.setChannel(json_data.getString("column_name").toString());

                JSONObject img = json_data.getJSONObject("indexpic");
                String image = img.getString("host").toString() + img.getString("dir").toString() + img.getString("filepath").toString() + img.getString("filename").toString();
                currentItem.setClassImage(image);
                String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String t = new DateFormatter().format(d, json_data.getString("publish_time").toString());
                currentItem.setTime(t);
                currentItem.setRead(json_data.getString("click_num").toString());

                JSONObject urlJson = json_data.getJSONObject("video");
                currentItem.setUrl(urlJson.getString("host").toString() + "/" + urlJson.getString("filepath").toString() + urlJson.getString("filename").toString());
                currentItem.setStatus("0");
                list.add(currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showList(boolean isUp) {
        // Only pull-downs reverse secondPageList, so on load-more it keeps the order from its last
        // reverse. The initial load also passes false and reverses a still-empty list.
        if (!isUp) {
            Collections.reverse(secondPageList);
        }

        // The row order of mergedList comes from DateFormatter.merge, with the pull-down pages
        // passed first.
        mergedList = new DateFormatter().merge(secondPageList, firstPageList);

        // Each call builds a new adapter and replaces the static listAdapter, so the list is
        // rebuilt and the position has to be set again right after.
        listAdapter = new VideoListAdapter(getActivity(), mergedList);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
        // Pull-down results scroll to the top, and load-more scrolls back by one page. Offset 40
        // selects row 20, and offset 20 also selects row 20 because the test is strictly greater
        // than 20.
        if (!isUp) {
            //向上刷新
            listView.setSelection(0);
        } else {
            //向下刷新
            if (offset > 20) {
                listView.setSelection(offset - 20);
            } else {
                listView.setSelection(offset);
            }
        }

        // Both calls run regardless of which gesture started the request, ending whichever
        // indicator is active.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Parses short-video items the same way as HomeGridFragment, adds them to firstPageList and
     * shows them through LittleVideoAdapter at row offset.
     */
    private void parseLittleVideos(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            Dianshi dianshi = new Dianshi();
            JSONObject json_data = (JSONObject) jsonArray.get(i);
            List<String> n = new ArrayList<>();
            try {
                dianshi.setId(json_data.getString("id").toString());
                dianshi.setTitle(json_data.getString("title").toString());
                String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String t = new DateFormatter().format(d, json_data.getString("create_time").toString());
                dianshi.setTime(t);
                Object json = new JSONTokener(json_data.get("avatar").toString()).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject avatar = json_data.getJSONObject("avatar");
                    String img_url = avatar.getString("host").toString() + avatar.getString("dir").toString() + avatar.getString("filepath").toString() + avatar.getString("filename").toString();
                    dianshi.setClassImage(img_url);
                } else if (json instanceof JSONArray) {
                }

                // 如果是小视频进行图片替换,用新的indexpic
                Object videoLogObj = json_data.get("videolog");
                // A JSON null videolog stringifies to "null" and is skipped. Any other non-integer
                // value throws, and the catch drops the item.
                if (!videoLogObj.toString().equals("null")) {
                    int valInt = Integer.parseInt(videoLogObj.toString());
                    if (valInt == 1) {
                        JSONObject indexpic = json_data.getJSONObject("indexpic");
                        // The short-video image uses the file_path and file_name keys and replaces
                        // any avatar image set above.
                        String img_url = indexpic.getString("host").toString() + indexpic.getString("dir").toString() + indexpic.getString("file_path").toString() + indexpic.getString("file_name").toString();
                        dianshi.setClassImage(img_url);
                    }
                }

                dianshi.setRead(json_data.getString("click_num").toString());
                dianshi.setStatus("0");
                firstPageList.add(dianshi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter is built from firstPageList alone, without the merge that showList does, and
        // the selection is row offset itself.
        videoAdapter = new LittleVideoAdapter(getActivity(), firstPageList);
        videoAdapter.notifyDataSetChanged();
        listView.setAdapter(videoAdapter);
        listView.setSelection(offset);

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * appContext must be an Activity that has already been set, or the casts throw. When
     * GSYVideoManager.isFullState(activity) is true, only GSYVideoManager.backFromWindowFull(context)
     * runs. Otherwise the first press shows a toast and records the time, and a second press within
     * 2000 ms finishes the activity.
     */
    public static void onKeyDown(int keyCode, KeyEvent event) {
        if (GSYVideoManager.isFullState((Activity) appContext)) {
            GSYVideoManager.backFromWindowFull(appContext);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((Activity) appContext).finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Registering on becoming visible lets VideosFragment.handleBackKey route back presses to
        // this class's static onKeyDown.
        super.setUserVisibleHint(isVisibleToUser);
        // GSYVideoManager.releaseAllVideos() runs every time the fragment becomes invisible, just as
        // it does when the playing row scrolls off screen.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        } else {
            VideosFragment.currentFragment = this;
        }
    }
}
