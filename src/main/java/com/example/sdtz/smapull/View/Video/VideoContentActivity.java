/*
 * Plays one video whose data comes from the launching Intent, with a list of related news
 * underneath. The player, title, time, score and share button sit in a header view added to the
 * ListView, so list positions are shifted by one. The score is fetched from the webapp endpoint
 * when the screen opens and is refreshed by the like action. Related items arrive through
 * NewsListCallback, together with the module id the like request needs. Tapping a related item
 * starts a new instance of this activity with that item's fields, and sharing goes through a popup
 * whose five icons each map to one share platform.
 */
package com.example.sdtz.smapull.View.Video;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.ShareHelper;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.example.sdtz.smapull.presenter.NewsLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentActivity extends BaseActivity implements View.OnClickListener,NewsListCallback{
    private TextView headTitleView, timeView,headTitleText,writeView,scoreView;
    /**
     * All of these are read from Intent extras in initViews; url is the stream handed to the
     * player, and content is the link passed to every share call.
     */
    private String title, time, image, url,  content,      contentId,contentIdExtra,channel,clickNum;
    private StandardGSYVideoPlayer player;
    private ImageView backButton,shareButton,msgButton;
    private ListView listView;
    private List<News> newsList;
    private NewsAdapter newsAdapter;
    private OrientationUtils orientationUtils;
    private static VideoListAdapter sharedCache;
    /**
     * Built during field initialization with this activity as its callback, so loaded lists arrive
     * in onNewsListLoaded.
     */
    private NewsLoader newsLoader =new NewsLoader(this);
    /**
     * sharePopup is the inflated share panel passed to showSharePopup; zanView is the like button
     * inside the header.
     */
    private View sharePopup,zanView;
    //ListView的头部视图
    private View headView;
    private ImageView weixinView,pengyouView,weiboView,qqView,kongjianView;
    private Dialog shareDialog;
    private ShareHelper shareHelper;
    private News currentNews;
    /**
     * Body text passed to all five shareContent calls.
     */
    private String shareText ="青禾资讯”手机客户端，北川新闻中心主办，青禾传媒有限公司承办。市民自己的集新闻、视频、民生、服务为一体的综合客户端。";
    private UserPrefs userPrefs;
    /**
     * Set only in onNewsListLoaded; the like request sends it as mod_uniqueid and derives
     * app_uniqueid from it.
     */
    private String moduleId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);
        initViews();

    }



    /**
     * Builds the header, share panel and player from the Intent extras, then starts the score
     * request, the item request and the related-news load; the player is configured before setUp
     * gives it the stream.
     */
    private void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        writeView = (TextView) findViewById(R.id.write);
        writeView.setOnClickListener(this);
        msgButton = (ImageView) findViewById(R.id.msg);
        msgButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        newsList = new ArrayList<>();
        headTitleView = (TextView) findViewById(R.id.headTitle);

        // Inflated with a null parent, so the root's layout params from XML are not applied; the
        // view becomes row 0 of the list.
        headView = LayoutInflater.from(getBaseContext()).inflate(R.layout.video_head_layout, null);
        zanView = headView.findViewById(R.id.zanVideo);
        zanView.setOnClickListener(this);
        headTitleText = (TextView) headView.findViewById(R.id.head_title);
        timeView = (TextView) headView.findViewById(R.id.time);
        scoreView = (TextView) headView.findViewById(R.id.count_view);
        player = (StandardGSYVideoPlayer) headView.findViewById(R.id.detail_player);
        shareButton = (ImageView) headView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        sharePopup = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinView = (ImageView) sharePopup.findViewById(R.id.weixin);
        pengyouView = (ImageView) sharePopup.findViewById(R.id.pengyou);
        weiboView = (ImageView) sharePopup.findViewById(R.id.weibo);
        qqView = (ImageView) sharePopup.findViewById(R.id.qq);
        kongjianView = (ImageView) sharePopup.findViewById(R.id.kongjian);
        weiboView.setOnClickListener(this);
        pengyouView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        kongjianView.setOnClickListener(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        time = intent.getStringExtra("time");
        url = intent.getStringExtra("url");
        image = intent.getStringExtra("image");
        clickNum =intent.getStringExtra("click_num");
        content =intent.getStringExtra("content");
        contentId =intent.getStringExtra("id");
        contentIdExtra = intent.getStringExtra("content_id");
        channel =intent.getStringExtra("channel");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //播放设置
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.INVISIBLE);
        player.setAutoFullWithSize(false);//不会根据视频比例判断横竖屏
        // Ties the player to this activity's rotation handling; it is released in onDestroy.
        orientationUtils = new OrientationUtils(this, player);

        // A custom handler replaces the default full-screen button action.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(VideoContentActivity.this, false, true);
            }
        });

        //设置封面图
        ImageView imageView = new ImageView(this);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover goes into a new ImageView that the player shows as its thumbnail; the pic
        // drawable appears if the image fails to load.
        Glide.with(getBaseContext()).load(image).error(R.drawable.pic).into(imageView);
        player.setThumbImageView(imageView);
        // The true flag asks the player to cache the stream while it plays.
        player.setUp(url, true, title);

        headTitleView.setText(title);
        headTitleText.setText(title);
        timeView.setText(time);

        // The reply is a JSON array. Each element that has total_score overwrites the count, so
        // the last such element wins and an array without one leaves the count unchanged.
        new HttpRequest().get(ApiUrls.webappUrl + contentId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("==",ApiUrls.webappUrl+contentId);
                Log.d("==",response);
                JSONArray nowarray =new JSONArray(response);
                for (int i =0;i<nowarray.length();i++){
                    JSONObject nowObject = (JSONObject) nowarray.get(i);
                    if (nowObject.has("total_score")){
                        scoreView.setText(nowObject.getString("total_score"));
                    }

                }
            }
        });
        // Added as non-selectable, and because it takes position 0 the item click handler
        // subtracts one.
        listView.addHeaderView(headView,null,false);
        new HttpRequest().get(ApiUrls.itemUrl + contentId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {

            }
        });

        // Asks for news related to this content id, with the fixed argument "81" and the title;
        // results come back through onNewsListLoaded.
        newsLoader.loadNews(contentId,"81",title);
        //新闻列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header: tapping the first news row (position 1) reads
                // index 0. The item's content becomes url, brief becomes click_num and outlink
                // becomes content.
                Intent intent = new Intent(getBaseContext(), VideoContentActivity.class);
                intent.putExtra("title", newsList.get(position - 1).getTitle());
                intent.putExtra("time", newsList.get(position - 1).getTime());
                intent.putExtra("url", newsList.get(position - 1).getContent());
                intent.putExtra("image", newsList.get(position - 1).getClassImg());
                intent.putExtra("click_num", newsList.get(position - 1).getBrief());
                intent.putExtra("content",newsList.get(position-1).getOutlink());
                intent.putExtra("id",newsList.get(position-1).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.write:
                // Writing a comment needs a stored access token; without one only a login prompt
                // toast is shown.
                if (userPrefs.get("access_token")!=null){
                    showWriteDialog(userPrefs,contentId,contentIdExtra,channel,"news");
                }else {
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share:
                // Opens the share panel anchored at the share view.
                showSharePopup(findViewById(R.id.share), sharePopup);
                break;
            case R.id.msg:
                // Opens the comment list, sending the content id as both id and rid, along with
                // the content_id and channel extras this screen received.
                Intent intent = new Intent(getBaseContext(), MsgActivity.class);
                intent.putExtra("id", contentId);
                intent.putExtra("type", "news");
                intent.putExtra("rid",contentId);
                intent.putExtra("content_fromid",contentIdExtra);
                intent.putExtra("channelid",channel);
                intent.putExtra("module_id","news");
                startActivity(intent);
                break;
            case R.id.weixin:
                shareContent(content,this,image,title,shareText, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pengyou:
                shareContent(content,this,image,title,shareText, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                shareContent(content,this,image,title,shareText, SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                // On Android 6.0 and above, storage permission is requested with code 123 right
                // before the QQ share call in the same click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }
                shareContent(content,this,image,title,shareText, SHARE_MEDIA.QQ);
                break;
            case R.id.kongjian:
                shareContent(content,this,image,title,shareText, SHARE_MEDIA.QZONE);
                break;
            case R.id.zanVideo:
                // app_uniqueid equals moduleId except that vod maps to livmedia, so "vod" sends
                // app_uniqueid=livmedia and mod_uniqueid=vod. moduleId must already be set by
                // onNewsListLoaded, because equals is called on it.
                String moduleType =moduleId;
                if (moduleId.equals("vod")){
                    moduleType ="livmedia";
                }
                // The title is URL-encoded so spaces and symbols survive in the query; the first
                // element of the reply array holds the new total_score.
                new HttpRequest().get(ApiUrls.webappCreateUrl+"&content_id="+contentId+"&title="+Uri.encode(title)+"&app_uniqueid="+moduleType+"&mod_uniqueid="+moduleId+"&sign=ding", new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("==",response);
                        JSONArray jsonArray =new JSONArray(response);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        scoreView.setText(jsonObject.getString("total_score"));
                    }
                });
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player and then the orientation listener, so playback and rotation
        // tracking stop once the screen is gone.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity and resumes in onResume.
        player.onVideoPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    public void onNewsListLoaded(List<News> newsList, String id) {
        this.newsList =newsList;
        moduleId = id;
        newsAdapter = new NewsAdapter(this.newsList, getBaseContext());
        newsAdapter.notifyDataSetChanged();
        listView.setAdapter(newsAdapter);

    }
}
