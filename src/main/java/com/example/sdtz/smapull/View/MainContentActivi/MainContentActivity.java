/*
 * Shows one article. onCreate reads the "id" and "channel" extras, builds a list header holding
 * the title, time, video player and WebView, and asks NewsDetailLoader for the article, which
 * calls back onDetailLoaded. That callback fills the header, keeps content_fromid and module_id
 * for the comment screen, and swaps in a new adapter over the related items. Tapping a related
 * item opens another instance of this activity on the same channel, and the comment count opens
 * MsgActivity. The player is paused in onPause, and every video is released in onDestroy.
 */
package com.example.sdtz.smapull.View.MainContentActivi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.news.NewsDetailCallback;
import com.example.sdtz.smapull.news.NewsDetailLoader;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The article of the "id" extra (itemUrl) through NewsDetailLoader: title, time and source, the
 * content in a WebView, its single video in the player, and the related items of the "channel"
 * column below. The article's tag is added to the "keywords" that the recommend tab refreshes by.
 */
public class MainContentActivity extends BaseActivity implements View.OnClickListener, NewsDetailCallback {
    /**
     * contentFromId and moduleId stay null until onDetailLoaded runs, so a tap on the comment
     * count before then sends null extras.
     */
    private String newsId, channel, contentFromId, moduleId;
    private TextView titleView, timeView, msgView;
    private WebView webView;
    private StandardGSYVideoPlayer player;
    private ListView listView;
    /**
     * Starts empty, so the first adapter shows only the header; onDetailLoaded replaces this
     * reference with the loader's list.
     */
    private List<News> newsList = new ArrayList<>();
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        channel = intent.getStringExtra("channel");
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        msgView = (TextView) findViewById(R.id.msg);
        msgView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with no parent because ListView.addHeaderView attaches it.
        View headView = LayoutInflater.from(this).inflate(R.layout.main_content_head, null);
        titleView = (TextView) headView.findViewById(R.id.title);
        timeView = (TextView) headView.findViewById(R.id.time);
        player = (StandardGSYVideoPlayer) headView.findViewById(R.id.detail_player);
        webView = (WebView) headView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // the header takes position 0, so item positions are shifted by one
        listView.addHeaderView(headView, null, false);
        listView.setAdapter(new NewsAdapter(newsList, getBaseContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the first related row has position 1 and maps to newsList index 0. The
                // header was added as not selectable, so position 0 never reaches this listener.
                News news = newsList.get(position - 1);
                // "000no" is the loader's "no related items" row
                if (news.getId().equals("000no")) {
                    return;
                }
                Intent intent = new Intent(getBaseContext(), MainContentActivity.class);
                intent.putExtra("id", news.getId());
                intent.putExtra("state", news.getStatus());
                intent.putExtra("channel", channel);
                startActivity(intent);
            }
        });
        // The article URL is itemUrl with the id appended directly. channel goes to the loader
        // with the request, and the results arrive in onDetailLoaded.
        new NewsDetailLoader().loadArticle(ApiUrls.itemUrl + newsId, channel, this);
    }

    @Override
    public void onDetailLoaded(String tag, String comment_num, String id, String title, String module_id, String content,
                               String create_time_format, String source, String content_fromid, String rid,
                               String content_url, String content_title, String id_share, String title_share,
                               String create_time_share, String brief, String img, String contentVideo,
                               List<News> newsList, boolean isVideos) {
        contentFromId = content_fromid;
        moduleId = module_id;
        titleView.setText(title);
        timeView.setText(create_time_format + "  " + source);
        msgView.setText("评论 " + comment_num);
        // The HTML string is loaded as UTF-8 text with a null base URL, so relative links in the
        // content have no page address to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // one video is taken out of the content by the loader and played here
        if (!TextUtils.isEmpty(contentVideo) && !isVideos) {
            player.setVisibility(View.VISIBLE);
            // true is GSY's flag to cache the stream while it plays, and the title is shown in the
            // player.
            player.setUp(contentVideo, true, title);
        }
        if (!TextUtils.isEmpty(tag)) {
            String keywords = userPrefs.get("keywords");
            // Tags are added comma-separated with no de-duplication: reading articles tagged a,
            // then b, then a leaves "a,b,a".
            userPrefs.put("keywords", TextUtils.isEmpty(keywords) ? tag : keywords + "," + tag);
        }
        // The loader's list replaces the field. The click listener reads the field, so it indexes
        // the same list the new adapter shows.
        this.newsList = newsList;
        listView.setAdapter(new NewsAdapter(this.newsList, getBaseContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.msg:
                Intent intent = new Intent(getBaseContext(), MsgActivity.class);
                intent.putExtra("id", newsId);
                intent.putExtra("type", "news");
                // The news id is sent both as "id" and as "rid", with type "news".
                intent.putExtra("rid", newsId);
                intent.putExtra("content_fromid", contentFromId);
                intent.putExtra("channelid", channel);
                intent.putExtra("module_id", moduleId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground; onDestroy later releases all GSY
        // videos.
        player.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }
}
