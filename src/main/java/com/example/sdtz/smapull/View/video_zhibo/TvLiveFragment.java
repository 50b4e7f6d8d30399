/*
 * Builds the live and replay screen of the video section: it inflates the layout, binds the
 * channel, radio, navigation and topic views, then starts five separate HTTP requests from
 * onActivityCreated. The topic-and-live response fills the header image and the embedded player.
 * The replay search response adds image-and-title tiles to jincaiLayout. The channel response
 * fills liveList, the column response fills dianboList, and loadVideos fills the grid four items
 * at a time. onClick reads those lists by fixed position, so a tile acts only once its list holds
 * an entry at that position; offset is shared between the refresh tile and loadVideos.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.MyGridView;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 视听直播录播Fragment
 */
public class TvLiveFragment extends Fragment implements View.OnClickListener {
    //显示频道视频视图
    private ImageView cctvView;
    /**
     * Together with the CCTV view above, these nine channel tiles map in onClick to liveList
     * positions 0 (cctv) to 8 (wftv_7).
     */
    private ImageView sdtvView;
    private ImageView wftv1View;
    private ImageView wftv2View;
    private ImageView wftv3View;
    private ImageView wftv4View;
    private ImageView wftv5View;
    private ImageView wftv6View;
    private ImageView wftv7View;
    //三个点播节目频道视图
    private ImageView ting1View;
    private ImageView ting2View;
    private ImageView ting3View;
    private List<Dianshi> menuList;
    /**
     * Replaced with a fresh list in each WFTV branch of the column response, so every top-level
     * item keeps its own child menu.
     */
    private List<Dianshi> childMenuList;
    //专题头像视图
    private ImageView headImage;
    //跳转视图集合
    private View moreVideoView;    //更多视频视图
    private View referView;          //刷新视图
    private View hotLiveView;
    private View kanTvView;
    private View tingGbView;
    private View newsView;
    private View shortVideoView;
    //专题链接和标题
    private String topicUrl;
    private String topicTitle;
    //专题视频播放视图
    private StandardGSYVideoPlayer player;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView thumbImage;
    //精彩和广播
    private LinearLayout jincaiLayout;
    private LinearLayout secondaryLayout;
    private LinearLayout tingLayout;
    //视频页面
    private MyGridView gridView;

    //写入频道数据集合
    private List<Dianshi> liveList = new ArrayList<>();
    //写入点播栏目数据集合
    private List<Dianshi> dianboList = new ArrayList<>();
    //适配器
    private VideoListAdapter adapter;
    //加载最新视频偏移量
    private int offset = 0;
    //视频列表集合
    private List<Dianshi> videoList = new ArrayList<>();

    /**
     * Inflates without attaching (attachToRoot false) because the fragment manager adds the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_zhibo, container, false);
    }

    /**
     * Binds every view first and only then starts the requests, because the response callbacks
     * write into those views and the click handlers read the lists the responses fill.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cctvView = (ImageView) getView().findViewById(R.id.cctv);
        sdtvView = (ImageView) getView().findViewById(R.id.sdtv);
        wftv1View = (ImageView) getView().findViewById(R.id.wftv_1);
        wftv2View = (ImageView) getView().findViewById(R.id.wftv_2);
        wftv3View = (ImageView) getView().findViewById(R.id.wftv_3);
        wftv4View = (ImageView) getView().findViewById(R.id.wftv_4);
        wftv5View = (ImageView) getView().findViewById(R.id.wftv_5);
        wftv6View = (ImageView) getView().findViewById(R.id.wftv_6);
        wftv7View=(ImageView)getView().findViewById(R.id.wftv_7);

        // All tiles share this fragment's onClick, which tells them apart by view id.
        wftv7View.setOnClickListener(this);
        cctvView.setOnClickListener(this);
        sdtvView.setOnClickListener(this);
        wftv1View.setOnClickListener(this);
        wftv2View.setOnClickListener(this);
        wftv3View.setOnClickListener(this);
        wftv4View.setOnClickListener(this);
        wftv5View.setOnClickListener(this);
        wftv6View.setOnClickListener(this);

        ting1View=(ImageView)getView().findViewById(R.id.ting1);
        ting2View=(ImageView)getView().findViewById(R.id.ting2);
        ting3View=(ImageView)getView().findViewById(R.id.ting3);
        ting1View.setOnClickListener(this);
        ting2View.setOnClickListener(this);
        ting3View.setOnClickListener(this);

        // Starts empty; the column response replaces it per WFTV channel.
        childMenuList=new ArrayList<>();
        moreVideoView = getView().findViewById(R.id.moreVideo);

        moreVideoView.setOnClickListener(this);        //绑定点击 更多视频
        referView = getView().findViewById(R.id.refer);    //绑定点击 刷新视频列表
        referView.setOnClickListener(this);

        hotLiveView = getView().findViewById(R.id.rdzb);
        kanTvView = getView().findViewById(R.id.kds);
        tingGbView = getView().findViewById(R.id.tgb);
        newsView = getView().findViewById(R.id.spxw);
        shortVideoView = getView().findViewById(R.id.dsp);

        hotLiveView.setOnClickListener(this);
        kanTvView.setOnClickListener(this);
        tingGbView.setOnClickListener(this);
        newsView.setOnClickListener(this);
        shortVideoView.setOnClickListener(this);

        headImage = (ImageView) getView().findViewById(R.id.head_iamge);
        headImage.setOnClickListener(this);
        titleView = (TextView) getView().findViewById(R.id.zhibo_title);
        subtitleView = (TextView) getView().findViewById(R.id.zhibo_littltitle);

        // Configures the embedded player before any stream is set; the stream and thumbnail arrive
        // later in the newVideoUrl response.
        player = (StandardGSYVideoPlayer)getView().findViewById(R.id.detail_player);
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.INVISIBLE);
        player.setAutoFullWithSize(false);
        // Replaces the player's own fullscreen button handler, opening the player fullscreen over
        // the host activity.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(getActivity(),false,true);
            }
        });

        jincaiLayout = (LinearLayout) getView().findViewById(R.id.jincai);
        tingLayout = (LinearLayout) getView().findViewById(R.id.ting);
        gridView = (MyGridView) getView().findViewById(R.id.remen);
        // The response is an object with a zhuanti part (header topic) and a zhibo part (the live
        // item shown in the player); any missing key throws from onSuccess.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.get(ApiUrls.newVideoUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                // The screen was left before the answer came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // Declared final but read only inside this callback.
                final JSONObject zhuanti = jsonObject.getJSONObject("zhuanti");
                JSONObject zhibo = jsonObject.getJSONObject("zhibo");

                topicTitle = zhuanti.getString("name");
                topicUrl = zhuanti.getString("url");

                // Both image paths are relative and are prefixed with interfaceBaseUrl; only the
                // player thumbnail has an error fallback drawable.
                com.bumptech.glide.Glide.with(getActivity()).load(ApiUrls.interfaceBaseUrl + zhuanti.getString("image")).into(headImage);
                // A new ImageView is created for the thumbnail and handed to the player, rather
                // than a view from the layout.
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                com.bumptech.glide.Glide.with(getActivity()).load(ApiUrls.interfaceBaseUrl + zhibo.getString("image"))
                        .error(R.drawable.pic).into(imageView);

                player.setThumbImageView(imageView);
                // The same main_title is used as the player title and as the text of titleView.
                player.setUp(zhibo.getString("video_url").toString(), true, zhibo.getString("main_title"));
                titleView.setText(zhibo.getString("main_title"));
                subtitleView.setText(zhibo.getString("little_title"));
            }
        });
        HttpRequest request = new HttpRequest();
        // Searches the replay keyword from offset 0 in ascending order; the tiles are built once
        // and never cleared or refreshed.
        request.get(ApiUrls.searchListUrl + "直播回放&offset=0&sort_type=asc", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                if (getActivity() == null) {
                    return;
                }
                // The search response is a bare JSON array, unlike the object returned by the
                // other endpoints.
                JSONArray jsonArray = new JSONArray(result);
                final List<News> newsList = new ArrayList<News>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    News news = new News();
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Only elements with both video and indexpic get an id and title, and only
                    // they are added, so no tile is left with unset text, image and id.
                    if (jsonObject.has("video") && jsonObject.has("indexpic")) {
                        news.setId(jsonObject.getString("id").toString());
                        // The search highlights matched words with em tags, which are stripped so
                        // the tile shows plain text.
                        news.setTitle(jsonObject.getString("title").toString().replace("<em>", "").replace("</em>", ""));
                        // indexpic is re-parsed from its string form to test whether it is an
                        // object; if it is a string or array, the type and image stay unset and
                        // the tile shows Glide's error drawable or nothing.
                        if ((new JSONTokener(jsonObject.get("indexpic").toString())).nextValue() instanceof JSONObject) {
                            news.setType("2");
                            JSONObject jsonObejct2 = jsonObject.getJSONObject("indexpic");
                            // The image URL is the plain concatenation host + dir + filepath +
                            // filename, with no separators added.
                            news.setClassImg(jsonObejct2.getString("host").toString() + jsonObejct2.getString("dir").toString() + jsonObejct2.getString("filepath").toString() + jsonObejct2.getString("filename").toString());
                        }
                        newsList.add(news);
                    }
                }
                for (int i = 0; i < newsList.size(); i++) {

                    // The title text fills the frame and is drawn on top of the image because it
                    // is added to the FrameLayout after it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(20, 10, 10, 10); //设置边距

                    params.gravity=Gravity.CENTER_HORIZONTAL;  //居中显示
                    TextView textView=new TextView(getContext());
                    textView.setLayoutParams(params);  //设置TextView 布局样式
                    textView.setTextColor(Color.WHITE); //设置字体颜色
                    textView.setTextSize(16); //设置字体大小
                    textView.setText(newsList.get(i).getTitle()); //获取数据
                    //图片

                    ImageView imageView=new ImageView(getContext());
                    // Width is a fixed 600 pixels, not density scaled, so the tiles sit side by
                    // side in jincaiLayout.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.MATCH_PARENT);
                    params1.setMargins(0, 10, 10, 10); //左 上 右 下  设置边距
                    imageView.setLayoutParams(params1);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //在图片上显示文字
                    com.bumptech.glide.Glide.with(getActivity()).load(newsList.get(i).getClassImg()).error(R.drawable.pic).into(imageView);
                    //把图片和文字添加到主布局
                    FrameLayout f = new FrameLayout(getContext());
                    f.setLayoutParams(params1);
                    f.addView(imageView);
                    f.addView(textView);
                    // A final copy of the loop index is needed so the anonymous click listener can
                    // capture it; the listener reads newsList at tap time.
                    final int index = i;
                    //为精彩 点击
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the article page with the tile's id and the fixed extras type
                            // "no", state "1" and channel "286".
                            Intent intent = new Intent(getContext(), MainContentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("id", newsList.get(index).getId());
                            intent.putExtra("type", "no");
                            intent.putExtra("state", "1");
                            intent.putExtra("channel", "286");
                            startActivity(intent);
                        }
                    });
                    // Tiles are appended in the filtered order of newsList, so tile k opens
                    // newsList element k.
                    jincaiLayout.addView(f);

                }
                Log.d("==", "11111");
                Log.d("==", newsList.toString());
            }

            @Override
            public void onFailure(String result) {
                // Failure only delegates to the base callback; no tiles are added.
                super.onFailure(result);
            }
        });
        /* 获取电视直播数据*/
        HttpRequest request1 = new HttpRequest();
        final ApiUrls apiUrls1 = new ApiUrls();
        // The channel response updates only liveList and no views, which is why it needs no
        // getActivity check.
        request1.get(apiUrls1.channelUrl + "&node_id=1", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Each element is parsed inside its own try, so one bad element is skipped without
                // losing the others.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi = new Dianshi();
                        // A missing m3u8, id, name, logo, cur_program or channel_stream key throws
                        // here and drops the whole channel; later channels then shift down, e.g.
                        // if element 1 fails, element 2 becomes position 1 and opens from the sdtv
                        // tile.
                        dianshi.setUrl(jsonObject.getString("m3u8").toString());
                        dianshi.setId(jsonObject.getString("id").toString());
                        dianshi.setTitle(jsonObject.getString("name").toString());
                        JSONObject objects = jsonObject.getJSONObject("logo");

                        // The logo is wrapped in its own try so a bad square entry only leaves the
                        // image unset and still keeps the channel.
                        try {
                            Object jsonTokener1 = (new JSONTokener(objects.get("square").toString())).nextValue();
                            if (jsonTokener1 instanceof JSONObject) {
                                JSONObject jsonObject2 = (JSONObject) jsonTokener1;
                                dianshi.setImage(jsonObject2.getString("host").toString() + jsonObject2.getString("dir").toString() + jsonObject2.getString("filepath").toString() + jsonObject2.getString("filename").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject cur_program = jsonObject.getJSONObject("cur_program");
                        dianshi.setTime(cur_program.getString("start_time").toString());
                        dianshi.setCur_program(cur_program.getString("program").toString());
                        dianshi.setStatus("0");
                        // Every channel starts flagged as a menu entry with isMenu "1"; the stream
                        // loop below clears the flag for the two named streams.
                        dianshi.setIsMenu("1");
                        JSONArray channel_stream = jsonObject.getJSONArray("channel_stream");
                        for (int j = 0; j < channel_stream.length(); j++) {
                            JSONObject temp = (JSONObject) channel_stream.get(j);
                            String name = temp.getString("name");
                            // Only the stream names "cctv" and "sdtv1" set a head image and isMenu
                            // "0"; if both appear, the later stream's image wins.
                            if (name.equals("cctv")) {
                                dianshi.setHeadImage(R.drawable.cctv);
                                dianshi.setIsMenu("0");
                            } else if (name.equals("sdtv1")) {
                                dianshi.setHeadImage(R.drawable.shandong);
                                dianshi.setIsMenu("0");
                            }

                        }
                        // Reached only when nothing above threw, so liveList positions count
                        // successful elements only.
                        liveList.add(dianshi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // On failure liveList stays empty and every channel tile tap returns early in
                // playLiveChannel.
                super.onFailure(result);
                Log.d("==", result);
            }
        });

        HttpRequest request2 = new HttpRequest();
        final ApiUrls apiUrls2 = new ApiUrls();
        // The column response splits items into the four WFTV channels, which get fixed
        // second-level menus, and everything else, which becomes the radio list.
        request2.get(apiUrls2.columnUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Each element is parsed in its own try; an element that throws is left out of
                // both the WFTV list and dianboList.
                JSONArray jsonArray = new JSONArray(result);
                List<Dianshi> diansiList_item = new ArrayList<Dianshi>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi_item = new Dianshi();
                        //设置一级菜单的id，titl，image
                        dianshi_item.setId(jsonObject.getString("id").toString());
                        dianshi_item.setTitle(jsonObject.getString("name").toString());
                        // indexpic must be an object here; a string value throws and drops the
                        // column.
                        JSONObject jsonObejct2 = jsonObject.getJSONObject("indexpic");
                        dianshi_item.setImage(jsonObejct2.getString("host").toString() + jsonObejct2.getString("dir").toString() + jsonObejct2.getString("filepath").toString() + jsonObejct2.getString("filename").toString());

                        // content_update_time is a count of seconds parsed as an int, so a value
                        // that is not numeric or exceeds the int range throws and drops the whole
                        // column.
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                        long time = Long.valueOf(jsonObject.getString("content_update_time").toString());
                        int times = Integer.parseInt(jsonObject.getString("content_update_time").toString()); //转换单位。
                        // The 1000l long literal makes the multiplication long: 1,600,000,000
                        // seconds times 1000 would overflow an int but fits in a long as
                        // 1,600,000,000,000 milliseconds.
                        String data = format.format(new Date(times * 1000l));

                        // Only exact titles WFTV-1 to WFTV-4 get a child menu; any other title,
                        // including a different case or spacing, falls to the else branch and into
                        // dianboList.
                        if (dianshi_item.getTitle().equals("WFTV-1")) {
                            Log.d("==", "第" + i + "次进入");

                            // A fresh list is required here; adding to the previous list would
                            // also change the child menu already attached to an earlier channel.
                            childMenuList = new ArrayList<>();

                            //wftv-1频道，设置二级菜单
                            Dianshi dianshi_item2 = new Dianshi();
                            // The child ids and drawables are fixed in code, not taken from the
                            // response; only the parent's id, title and image come from the
                            // server.
                            dianshi_item2.setId("53");
                            dianshi_item2.setTitle("潍坊新闻");
                            dianshi_item2.setHeadImage(R.drawable.wfxw);

                            Dianshi dianshi_item3 = new Dianshi();
                            dianshi_item3.setId("54");
                            dianshi_item3.setTitle("直播潍坊");
                            dianshi_item3.setHeadImage(R.drawable.zbwf);


                            Dianshi dianshi_item4 = new Dianshi();
                            dianshi_item4.setId("56");
                            dianshi_item4.setTitle("聚焦");
                            dianshi_item4.setHeadImage(R.drawable.juj);

                            Dianshi dianshi_item5 = new Dianshi();
                            dianshi_item5.setId("188");
                            dianshi_item5.setTitle("新闻晚高峰");
                            dianshi_item5.setHeadImage(R.drawable.xwwgf);

                            Dianshi dianshi_item6 = new Dianshi();
                            dianshi_item6.setId("55");
                            dianshi_item6.setTitle("潍坊电视议事厅");
                            dianshi_item6.setHeadImage(R.drawable.dsyst);

                            Dianshi dianshi_item7 = new Dianshi();
                            dianshi_item7.setId("237");
                            dianshi_item7.setTitle("金融潍坊");
                            dianshi_item7.setHeadImage(R.drawable.jrwf);

                            childMenuList.add(dianshi_item2);
                            childMenuList.add(dianshi_item3);
                            childMenuList.add(dianshi_item4);
                            childMenuList.add(dianshi_item5);
                            childMenuList.add(dianshi_item6);
                            childMenuList.add(dianshi_item7);

                            // The key holds space-separated category words for this channel.
                            dianshi_item.setKey("新闻 综合");
                            dianshi_item.setChildMenulist(childMenuList);
                            diansiList_item.add(dianshi_item);

                        } else if (dianshi_item.getTitle().equals("WFTV-2")) {
                            // Same pattern as WFTV-1, with three fixed programmes.
                            childMenuList = new ArrayList<>();
                            // wftv-2 频道，设置二级菜单
                            Dianshi dianshi_item8 = new Dianshi();
                            dianshi_item8.setId("58");
                            dianshi_item8.setTitle("都市新干线");
                            dianshi_item8.setHeadImage(R.drawable.dsxgx);

                            Dianshi dianshi_item9 = new Dianshi();
                            dianshi_item9.setId("60");
                            dianshi_item9.setTitle("看法");
                            dianshi_item9.setHeadImage(R.drawable.kanf);

                            Dianshi dianshi_item10 = new Dianshi();
                            dianshi_item10.setId("61");
                            dianshi_item10.setTitle("青春榜样");
                            dianshi_item10.setHeadImage(R.drawable.qcby);


                            childMenuList.add(dianshi_item8);
                            childMenuList.add(dianshi_item9);
                            childMenuList.add(dianshi_item10);
                            //wftv-2的一级菜单，设置标题和二级菜单
                            dianshi_item.setKey("都市 民生 生活");
                            dianshi_item.setChildMenulist(childMenuList);
                            diansiList_item.add(dianshi_item);
                        } else if (dianshi_item.getTitle().equals("WFTV-3")) {
                            // WFTV-3 carries a single fixed programme.
                            childMenuList = new ArrayList<>();
                            // wftv-3 频道，设置二级菜单
                            Dianshi dianshi_item11 = new Dianshi();
                            dianshi_item11.setId("62");
                            dianshi_item11.setTitle("综艺达人秀");
                            dianshi_item11.setHeadImage(R.drawable.drx);

                            childMenuList.add(dianshi_item11);
                            //wftv-3的一级菜单，设置标题和二级菜单
                            dianshi_item.setKey("影视 综艺 娱乐");
                            dianshi_item.setChildMenulist(childMenuList);
                            diansiList_item.add(dianshi_item);
                        } else if (dianshi_item.getTitle().equals("WFTV-4")) {
                            // WFTV-4 carries five fixed programmes; they are added in this order
                            // regardless of their ids.
                            childMenuList = new ArrayList<>();
                            // wftv-4频道，设置二级菜单
                            Dianshi dianshi_item12 = new Dianshi();
                            dianshi_item12.setId("69");
                            dianshi_item12.setTitle("中国画都风向标");
                            dianshi_item12.setHeadImage(R.drawable.hdfxb);

                            Dianshi dianshi_item13 = new Dianshi();
                            dianshi_item13.setId("68");
                            dianshi_item13.setTitle("潍坊味道");
                            dianshi_item13.setHeadImage(R.drawable.wfed);

                            Dianshi dianshi_item14 = new Dianshi();
                            dianshi_item14.setId("66");
                            dianshi_item14.setTitle("睛彩潍坊");
                            dianshi_item14.setHeadImage(R.drawable.qcwf);


                            Dianshi dianshi_item15 = new Dianshi();
                            dianshi_item15.setId("9");
                            dianshi_item15.setTitle("家庭大学");
                            dianshi_item15.setHeadImage(R.drawable.yljt);

                            Dianshi dianshi_item16 = new Dianshi();
                            dianshi_item16.setId("67");
                            dianshi_item16.setTitle("睛彩艺术");
                            dianshi_item16.setHeadImage(R.drawable.qcys);

                            childMenuList.add(dianshi_item12);
                            childMenuList.add(dianshi_item13);
                            childMenuList.add(dianshi_item14);
                            childMenuList.add(dianshi_item15);
                            childMenuList.add(dianshi_item16);
                            //wftv-4的一级菜单，设置标题和二级菜单
                            dianshi_item.setKey("科技 教育 文化 旅游");
                            dianshi_item.setChildMenulist(childMenuList);
                            diansiList_item.add(dianshi_item);
                        }else {
                            //电台列表数据
                            dianboList.add(dianshi_item);
                        }
                    } catch (Exception e) {
                        // A failed element is only printed, so a missing radio column shifts the
                        // later ones onto earlier ting tiles.
                        e.printStackTrace();
                    }
                }

            }
        });

        // Loads the first page with offset 0; the refresh tile later calls the same method with
        // larger offsets.
        loadVideos(offset);         /*获取视频列表信息*/

        //点击视频列表，进入视频详情页面
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes videoList, which is the list the current adapter was built on,
                // so rows and data line up.
                Intent intent = new Intent(getActivity(), VideoContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", videoList.get(position).getTitle());
                intent.putExtra("time", videoList.get(position).getTime());
                intent.putExtra("url", videoList.get(position).getUrl());
                intent.putExtra("image", videoList.get(position).getClassImage());
                intent.putExtra("click_num", videoList.get(position).getClick());
                intent.putExtra("content", videoList.get(position).getContentUrl());
                intent.putExtra("id", videoList.get(position).getId());
                intent.putExtra("content_id", videoList.get(position).getContent_id());
                // Channel "81" matches the column_id=81 used by loadVideos.
                intent.putExtra("channel", "81");
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Views without a case here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rdzb:
                // The five navigation tiles open a screen with a fixed title; short video and
                // video news share DuanShiPinActivity and differ only in channel.
                Intent intent = new Intent(getActivity(), RmZhiboActivity.class);
                intent.putExtra("title", "热点直播");
                startActivity(intent);
                break;
            case R.id.kds:
                Intent intent1 = new Intent(getActivity(), KanTVActivity.class);
                intent1.putExtra("title", "看电视");
                startActivity(intent1);
                break;
            case R.id.tgb:
                Intent intent2 = new Intent(getActivity(), TingGbActivity.class);
                intent2.putExtra("title", "听广播");
                startActivity(intent2);
                break;
            case R.id.spxw:
                Intent intent3 = new Intent(getActivity(), DuanShiPinActivity.class);
                intent3.putExtra("title", "视频新闻");
                intent3.putExtra("channel", "81");
                startActivity(intent3);
                break;
            case R.id.dsp:
                Intent intent4 = new Intent(getActivity(), DuanShiPinActivity.class);
                intent4.putExtra("title", "短视频");
                intent4.putExtra("channel", "297");
                startActivity(intent4);
                break;
            // Uses the topic title and URL saved by the newVideoUrl response.
            case R.id.head_iamge:
                Intent intent5 = new Intent(getActivity(), WebContentActivity.class);
                intent5.putExtra("title", topicTitle);
                intent5.putExtra("type", "no");
                intent5.putExtra("url", topicUrl);
                startActivity(intent5);
                break;
            // Same target and extras as the video news tile.
            case R.id.moreVideo:
                Intent intent6 = new Intent(getActivity(), DuanShiPinActivity.class);
                intent6.putExtra("title", "视频新闻");
                intent6.putExtra("channel", "81");
                startActivity(intent6);
                break;
            // Channel tiles pass fixed positions into liveList, so the tile shown depends on the
            // order of the server's channel array.
            case R.id.cctv:
                playLiveChannel(0);
                break;
            case R.id.sdtv:
                playLiveChannel(1);
                break;
            case R.id.wftv_1:
                playLiveChannel(2);
                break;
            case R.id.wftv_2:
                playLiveChannel(3);
                break;
            case R.id.wftv_3:
                playLiveChannel(4);
                break;
            case R.id.wftv_4:
                playLiveChannel(5);
                break;
            case R.id.wftv_5:
                playLiveChannel(6);
                break;
            case R.id.wftv_6:
                playLiveChannel(7);
                break;
            case R.id.wftv_7:
                playLiveChannel(8);
                break;
            // Radio tiles read the first three non-WFTV columns.
            case R.id.ting1:
                playDianbo(0);
                break;
            case R.id.ting2:
                playDianbo(1);
                break;
            case R.id.ting3:
                playDianbo(2);
                break;
                //刷新视图点击
            case R.id.refer:
                // Each tap moves to the next page of four: three taps give offset 12 and request
                // items 12 to 15; past the end, an empty list empties the grid.
                offset+=4;
                loadVideos(offset);
                break;

        }
    }

    /** 跳转到频道直播页面 */
    public void playLiveChannel(int pos){
        // The channel list has not arrived (or lacks this tile's channel): the tap does nothing.
        if (pos >= liveList.size()) {
            return;
        }
        // Passes the channel's id, m3u8 stream URL, logo image and name to the live player screen.
        Intent intent = new Intent(getActivity(), ZhiBoContentActivity.class);
        intent.putExtra("id", liveList.get(pos).getId());
        intent.putExtra("url", liveList.get(pos).getUrl());
        intent.putExtra("image", liveList.get(pos).getImage());
        intent.putExtra("title", liveList.get(pos).getTitle());
        startActivity(intent);
    }
    /**播放电台*/
    public void  playDianbo(int pos){
        // Same guard as playLiveChannel: before the column response arrives, or with fewer than
        // pos + 1 radio columns, the tap does nothing.
        if (pos >= dianboList.size()) {
            return;
        }
        Intent intent=new Intent(getActivity(), DianboContentActivity.class);
        intent.putExtra("id", dianboList.get(pos).getId());
        // The column name is passed under the key "head".
        intent.putExtra("head", dianboList.get(pos).getTitle());
        startActivity(intent);
    }
    /**  加载视频 */
    public void loadVideos(int offSet){
        // count=4 fixes the page size that the refresh tile's step of 4 relies on.
        HttpRequest httpRequest = new HttpRequest();
        final ApiUrls apiUrls = new ApiUrls();
        httpRequest.get(apiUrls.latestNewsUrl + "&column_id=81&count=4&offset="+offSet, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Cleared as soon as a response arrives, so the grid holds only the page just
                // fetched; the earlier pages are not kept.
                videoList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Each item has its own try, so an item missing a key is logged and skipped and
                // the page may show fewer than four.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObjectItem = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi = new Dianshi();
                        dianshi.setContent_id(jsonObjectItem.getString("content_id"));
                        // click_num is stored both as the click count and as the read count.
                        dianshi.setClick(jsonObjectItem.getString("click_num").toString());
                        dianshi.setContentUrl(jsonObjectItem.getString("content_url").toString());
                        dianshi.setId(jsonObjectItem.getString("id").toString());
                        dianshi.setTitle(jsonObjectItem.getString("title").toString());
                        dianshi.setChannel(jsonObjectItem.getString("column_name").toString());
                        JSONObject jsonObejct2 = jsonObjectItem.getJSONObject("indexpic");
                        dianshi.setClassImage(jsonObejct2.getString("host").toString() + jsonObejct2.getString("dir").toString() + jsonObejct2.getString("filepath").toString() + jsonObejct2.getString("filename").toString());
                        // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed with
                        // publish_time to DateFormatter for the displayed time.
                        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        dianshi.setTime(new DateFormatter().format(currentTime, jsonObjectItem.getString("publish_time").toString()));
                        dianshi.setRead(jsonObjectItem.getString("click_num").toString());
                        JSONObject temp = jsonObjectItem.getJSONObject("video");
                        // The video URL puts a slash after host and skips dir, unlike the image
                        // URL built from indexpic.
                        dianshi.setUrl(temp.getString("host").toString() + "/" + temp.getString("filepath").toString() + temp.getString("filename").toString());
                        dianshi.setStatus("0");
                        videoList.add(dianshi);
                    } catch (Exception e) {
                        Log.d("==", e.toString());
                        e.printStackTrace();
                    }
                }
                // A new adapter is built on the same videoList for each page and then set on the
                // grid.
                adapter = new VideoListAdapter(getContext(), videoList);
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
            }
        });

    }

}
