/*
 * Runs the home news feed: a list with a banner header, a pinned top item and infinite scrolling.
 * On start it asks one request for the top item and asks NewsPresenter for the first page. The
 * presenter answers through the NewsView callbacks showInitialNews, showRefreshedNews and
 * showMoreNews, and each of them rebuilds newsList and a fresh adapter. newsList is shared state:
 * item clicks index into it, and after every merge the two pinned items and the top item are
 * removed and put back in place. Taps on the list, the top image or a video all lead to openNews,
 * MainContentActivity or the video screens.
 */
package com.example.sdtz.smapull.View.Home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.VideoListener;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.ImageBannerLoader;
import com.example.sdtz.smapull.Tool.ListConverter;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoGradActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.NewsFeedAdapter;
import com.example.sdtz.smapull.presenter.NewsPresenter;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements NewsView{


    private ListView listView;
    private NewsFeedAdapter newsAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Built when the field is initialised with this fragment as its view, so every presenter
     * answer comes back through the show* callbacks below.
     */
    private NewsPresenter presenter = new NewsPresenter(this);

    private String channel;
    private Banner banner;
    /**
     * Replaced by every show* callback; the banner click listener reads it at position - 1.
     */
    private List<News> bannerNews;
    /**
     * Kept from the first load; refresh and load-more put this item and pinnedNews2 back at
     * indexes 0 and 1 after merging.
     */
    private News pinnedNews1;
    private News pinnedNews2;
    /**
     * Filled asynchronously by the mainUrl request. An id of "catch" marks an empty answer. Its ad
     * value is either "top", meaning show it as the header image, or a list index to insert it at.
     */
    private News topNews;

    /**
     * The list the adapter shows; item clicks read position - 1 from it because the header takes
     * position 0.
     */
    private List<News> newsList;
    private List<News> loadedNews;
    private List<News> fetchedNews;
    private List<News> mergedNews;


    /**
     * Grows by 20 on each load-more and by 10 or 20 on each refresh; showMoreNews also uses it to
     * pick the scroll position.
     */
    private int offset = 0; // 列表加载偏移量
    /**
     * Grows only on refreshes made while stored keywords exist.
     */
    private int keywordOffset = 0; // 关键词拉取递增
    private UserPrefs prefs;
    private ImageView topImage;

    /**
     * Each outlink lookup in openNews appends the fetched url entries here.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Index of the last matching url entry; it keeps its value between calls, so openNews checks
     * the match again before relying on it.
     */
    private int matchIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_articlei_video, container, false);
        return view;
    }

    private View headerView;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView, because getView() returns the
        // inflated layout only after onCreateView has returned.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);

        bannerNews = new ArrayList<>();
        // The header has no parent at inflate time. addHeaderView below makes it list position 0,
        // which is why the item click handler subtracts one.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_top,null);
        // 横幅轮播图
        banner = (Banner) headerView.findViewById(R.id.banner);
        topImage = (ImageView) headerView.findViewById(R.id.topAddress);
        listView = (ListView)getView().findViewById(R.id.list);
        listView.setFooterDividersEnabled(true);
        listView.addHeaderView(headerView);
        // getArguments() must be non-null with an "id" entry; the value is only passed on to
        // MainContentActivity.
        channel = getArguments().getString("id");


        newsList = new ArrayList<>();
        loadedNews = new ArrayList<>();
        fetchedNews = new ArrayList<>();
        mergedNews = new ArrayList<>();

        prefs = UserPrefs.getInstance(getActivity());



        // 获取置顶图
        new HttpRequest().get(ApiUrls.mainUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                // A literal "null" body is treated like no body, and both lead to the "catch"
                // marker item instead of a parse.
                if(response != null && !response.equals("null")){

                    JSONObject obj = new JSONObject(response);
                    // The image path is prefixed with interfaceBaseUrl; location goes to ad and
                    // is_login to status, which openNews and the show* callbacks read later.
                    topNews = new News();
                    topNews.setId(obj.getString("id"));
                    topNews.setTitle(obj.getString("title"));
                    topNews.setClassImg(ApiUrls.interfaceBaseUrl+obj.getString("image"));
                    topNews.setOutlink(obj.getString("http_url"));
                    topNews.setAd(obj.getString("location"));
                    topNews.setStatus(obj.getString("is_login"));
                    topNews.setType("address");
                }
                else{
                    // Every field checked later is set, so the id comparisons against "catch"
                    // don't meet a null id.
                    topNews = new News();
                    topNews.setId("catch");
                    topNews.setClassImg("catch");
                    topNews.setOutlink("catch");
                    topNews.setAd("catch");
                    topNews.setStatus("catch");
                    topNews.setType("address");
                }
            }
        });

        // The first page is requested at offset 0 and comes back in showInitialNews. If that
        // answer arrives before the mainUrl request, topNews is still null and is simply not
        // placed that time.
        Log.d("==","首页触发 获取数据offset:" + offset);
        // 加载首页数据
        presenter.loadNews("286", 0, keywordOffset);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the banner header, which has no news of its own
                if(position == 0){
                    return;
                }
                // 判断是何类型的消息
                if(!newsList.get(position - 1).getOutlink().equals("")){
                    openNews(newsList.get(position-1));
                }

                else{
                    // An item with an empty outlink is opened as an in-app article, carrying its
                    // id, its video state and this fragment's channel.
                    Intent intent = new Intent(getContext(),MainContentActivity.class);
                    // SINGLE_TOP keeps a repeated tap from stacking a second copy when the content
                    // screen is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id",newsList.get(position-1).getId()); // ID
                    intent.putExtra("type","no"); // 不需要登录的
                    intent.putExtra("state",newsList.get(position-1).getIs_have_video());
                    intent.putExtra("channel",channel);

                    Log.d("==","title:"+newsList.get(position-1).getTitle()+"id:"+newsList.get(position-1).getId()+":state:"+newsList.get(position-1).getIs_have_video());
                    startActivity(intent);
                }
            }
        });

        // 轮播图

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

                // Reads bannerNews at position - 1, so the position this listener receives must be
                // one greater than the slide's index in bannerNews.
                Intent intent = new Intent(getContext(),MainContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("id",bannerNews.get(position-1).getId()); // ID
                intent.putExtra("type","no");
                intent.putExtra("state",bannerNews.get(position-1).getIs_have_video());
                intent.putExtra("channel","46");
                HomeFragment.this.startActivity(intent);
            }
        });
        // 刷新功能

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            // Only onLoadMore and onRefresh act; the other pull and state callbacks are left
            // empty.
            @Override
            public void onHeaderPulling(RefreshHeader indicator, float percent, int dragOffset, int height, int extendHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader indicator, float percent, int dragOffset, int height, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader indicator, int height, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader indicator, boolean success) {

            }

            @Override
            public void onFooterPulling(RefreshFooter indicator, float percent, int dragOffset, int height, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter indicator, float percent, int dragOffset, int height, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter indicator, int height, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter indicator, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // 新闻列表  每次移动20条
                offset = offset + 20;
                // Example: the first load-more moves offset from 0 to 20, the next to 40. The
                // answer arrives in showMoreNews, which ends the footer animation.
                presenter.loadMoreNews("286",offset,keywordOffset);


            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // An empty keyword is passed when no keywords are stored.
                String searchUrl = "";
                // Stored keywords are a comma-separated string; when present, the refresh asks for
                // articles matching the most frequent one.
                if(!TextUtils.isEmpty(prefs.get("keywords"))){ // 有关键词时按出现最多的关键词加载
                    // Both counters step by 10 here. Example: offset 20 and keywordOffset 0 become
                    // 30 and 10.
                    offset = offset + 10;
                    keywordOffset = keywordOffset + 10;
                    String mostword = mostFrequentWord(prefs.get("keywords"));
                    Log.d("==","key:"+mostword);
                    presenter.refreshNews(mostword,new ApiUrls().newsListSortedUrl,"286",offset,keywordOffset);
                }
                else{
                    // Without keywords only offset moves, by 20, and keywordOffset is sent
                    // unchanged.
                    offset = offset + 20;
                    presenter.refreshNews(searchUrl,new ApiUrls().newsListSortedUrl,"286",offset,keywordOffset);
                }



            }

            @Override
            public void onStateChanged(RefreshLayout refreshlayout, RefreshState oldState, RefreshState newState) {

            }
        });


    } // 首页功能



    /**
     * Shows the first page. The News parameter loadedNews hides the list field of the same name,
     * and the topNews parameter is only logged, while placement uses the field filled by the
     * mainUrl request.
     */
    @Override
    public void showInitialNews(List<News> newsList, News loadedNews, News pinnedNews1, News pinnedNews2, int total, List<String> images, List<String> titles, List<News> slideNews, News topNews) {
        // The screen was left before the answer came: there is nothing to show it on.
        if (getActivity() == null) {
            return;
        }
        // 轮播图

        Log.d("==","slide:::::::::::::::::::::");
        Log.d("==",slideNews.toString());

        // The banner is set up the same way in all three callbacks, so slides and their click
        // targets stay in step after each answer.
        this.bannerNews = slideNews;
        banner.setImageLoader(new ImageBannerLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(7);
        banner.setBannerStyle(5);
        banner.start();


        // The field now refers to the presenter's list itself. The add below requires it to hold
        // at least three items, or it throws IndexOutOfBoundsException.
        this.loadedNews = newsList;
        this.pinnedNews1 = pinnedNews1;
        this.pinnedNews2 = pinnedNews2;

        // 在位置3插入
        this.loadedNews.add(3,loadedNews);

        // newsList and loadedNews now name the same list, so the top item insertion below changes
        // both.
        this.newsList = this.loadedNews;

        // The topNews parameter must be non-null here, because toString() is called on it.
        Log.d("==",topNews.toString());



            // Nothing is placed while the field is null or the "catch" marker. Otherwise, "top"
            // shows the image in the header. Any other ad value is parsed as an index: "5" puts
            // the item at index 5, which is list position 6 under the header. A non-number throws
            // NumberFormatException, and an index past the end throws IndexOutOfBoundsException.
            if(this.topNews!=null && !this.topNews.getId().equals("catch")){
                if(this.topNews.getAd().equals("top")){
                    // 如果是top就直接置顶
                    topImage.setVisibility(View.VISIBLE);
                    // Glide loads the top item's image into the header ImageView; the click then
                    // goes through openNews like any outlink.
                    com.bumptech.glide.Glide.with(getContext())
                            .load(this.topNews.getClassImg())
                            .into(topImage);
                    topImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openNews(HomeFragment.this.topNews);

                        }
                    });
                }else{
                    // 如果不是top就直接插入到指定位置
                    topImage.setVisibility(View.GONE);
                    this.newsList.add(Integer.valueOf(this.topNews.getAd()),this.topNews);
                }
            }




        // A new adapter is built on every answer instead of updating the old one. bindVideoClick
        // has to run after this, since it attaches its listener to whichever adapter newsAdapter
        // holds.
        this.newsAdapter = new NewsFeedAdapter(this.newsList,getContext());
        Log.d("==","进入：" + this.loadedNews.size() + ":offset:"+total);
        this.newsAdapter.notifyDataSetChanged();
        bindVideoClick();

        listView.setAdapter(this.newsAdapter);

    }

    /**
     * Puts a freshly fetched page in front of the current list, then restores the pinned pair and
     * the top item, and scrolls back to the top.
     */
    @Override
    public void showRefreshedNews(List<News> newsList, News pinnedNews, int maxTimestamp, List<String> images, List<String> titles, List<News> slideNews, News topNews) {
        // The screen was left before the answer came: there is nothing to show it on.
        if (getActivity() == null) {
            return;
        }
        // 轮播图

        this.bannerNews = slideNews;
        banner.setImageLoader(new ImageBannerLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(7);
        banner.setBannerStyle(5);
        banner.start();

        this.fetchedNews = newsList;

        // 是否包含置顶文章，如果包含，清除置顶文章
        if(this.newsList.contains(this.topNews)){
            // The top item is taken out before merging so it is not treated as an ordinary
            // article; it is placed again after merging.
            this.newsList.remove(this.topNews);
        }


        // 合并新旧列表
        DateFormatter formatter = new DateFormatter();
        // The fresh items are passed first and the current list second; showMoreNews passes them
        // the other way round.
        this.mergedNews = formatter.merge(this.fetchedNews,this.newsList);

        // 如果有置顶文章，换成新的置顶文章
        if(this.mergedNews.contains(this.pinnedNews1)){
            // 删除原有的置顶文章
            this.mergedNews.remove(this.pinnedNews1);
            // The old pinned pair is removed only when pinnedNews1 is found, so that they are not
            // shown twice after being put back at the head.
            this.mergedNews.remove(this.pinnedNews2);
        }

        // 置顶显示
        if(this.pinnedNews1 != null && !this.pinnedNews1.getId().equals("")){
            // They go back in only when pinnedNews1 has a non-empty id, as indexes 0 and 1.
            this.mergedNews.add(0,this.pinnedNews1);
            this.mergedNews.add(1,this.pinnedNews2);
        }

        // From here, clicks read from the merged list.
        this.newsList = this.mergedNews;



        // 清空置顶信息
        if(this.mergedNews.contains(this.topNews)){
            // Clears any copy of the top item that the merge or the pinned items brought back,
            // before it is placed by the same rule as in showInitialNews.
            this.mergedNews.remove(this.topNews);
        }

        if(this.topNews!=null && !this.topNews.getId().equals("catch")){
            if(this.topNews.getAd().equals("top")){
                topImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(getContext())
                        .load(this.topNews.getClassImg())
                        .into(topImage);
                topImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openNews(HomeFragment.this.topNews);

                    }
                });
            }else{
                topImage.setVisibility(View.GONE);
                this.mergedNews.add(Integer.valueOf(this.topNews.getAd()),this.topNews);
            }
        }





        this.newsAdapter = new NewsFeedAdapter(this.mergedNews,getContext());
        Log.d("==","刷新：" + this.mergedNews.size() + ":offset:"+maxTimestamp);
        this.newsAdapter.notifyDataSetChanged();
        bindVideoClick();

        listView.setAdapter(this.newsAdapter);
        // A refresh always returns the view to the first row. Both finish calls are made so
        // whichever indicator is running stops.
        listView.setSelection(0);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Adds a further page after the current list, keeps the same pinned and top item rules as a
     * refresh, and scrolls near where the new items start.
     */
    @Override
    public void showMoreNews(List<News> newsList, News pinnedNews, int maxTimestamp, List<String> images, List<String> titles, List<News> slideNews, News topNews) {
        // The screen was left before the answer came: there is nothing to show it on.
        if (getActivity() == null) {
            return;
        }

        // 轮播图

        this.bannerNews = slideNews;
        banner.setImageLoader(new ImageBannerLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(7);
        banner.setBannerStyle(5);
        banner.start();

        // 是否包含置顶文章，如果包含，清除置顶文章
        if(this.newsList.contains(this.topNews)){
            this.newsList.remove(this.topNews);
        }

        // 合并新旧列表
        DateFormatter formatter = new DateFormatter();
        // The current list goes first and the new page second, so the new items are merged after
        // the ones already shown.
        this.mergedNews = formatter.merge(this.newsList,newsList);

        this.newsList = this.mergedNews;

        // 如果有置顶文章，换成新的置顶文章
        if(this.newsList.contains(this.pinnedNews1)){
            // 删除原有的置顶文章
            this.newsList.remove(this.pinnedNews1);
            this.newsList.remove(this.pinnedNews2);
        }

        // Same rule as a refresh: the pinned pair goes back at indexes 0 and 1 only when
        // pinnedNews1 has a non-empty id.
        if(this.pinnedNews1 != null && !this.pinnedNews1.getId().equals("")){
            this.newsList.add(0,this.pinnedNews1);
            this.newsList.add(1,this.pinnedNews2);
        }

        if(this.newsList.contains(this.topNews)){
            this.newsList.remove(this.topNews);
        }

        if(this.topNews!=null && !this.topNews.getId().equals("catch")){
            if(this.topNews.getAd().equals("top")){
                topImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(getContext())
                        .load(this.topNews.getClassImg())
                        .into(topImage);
                topImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openNews(HomeFragment.this.topNews);

                    }
                });
            }else{
                topImage.setVisibility(View.GONE);
                this.newsList.add(Integer.valueOf(this.topNews.getAd()),this.topNews);
            }
        }



        this.newsAdapter = new NewsFeedAdapter(this.newsList,getContext());
        Log.d("==","上拉加载：" + this.newsList.size() + ":offset:"+offset);
        this.newsAdapter.notifyDataSetChanged();
        bindVideoClick();
        listView.setAdapter(this.newsAdapter);
        // 滚动到新加载数据附近
        if(this.offset - 20 > 0){
            // Example: offset 60 selects row 40. With offset 20, 20 - 20 is not above 0, so row 20
            // is selected.
            listView.setSelection(this.offset - 20);
        }
        else{
            listView.setSelection(this.offset);
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

    }

    /**
     * Chooses how to open an outlink. A non-empty ad value opens WebOutlinkActivity directly. An
     * empty one first fetches the outlink url list to decide whether user parameters must be
     * added.
     */
    public void openNews(News news){

        // The top item always reaches this branch, because its ad holds "top" or an index.
        if( news.getAd() != null && !TextUtils.isEmpty(news.getAd())){ // ad字段不为空时直接打开
            Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // 判断是否需要登录

            if(news.getStatus().equals("1")){ // 需要登录的outlink情况

                // A status of "1" needs a stored member_id and nick_name; without them the login
                // screen opens instead of the article.
                String memberId = prefs.get("member_id");
                String nickName = prefs.get("nick_name");
                Log.d("==",memberId+"::"+nickName);
                if(memberId != null && nickName != null){

                    intent.putExtra("title",news.getTitle());
                    intent.putExtra("type","hb");
                    intent.putExtra("outLink",news.getOutlink());

                    String url = news.getOutlink() + "?userId="+memberId+"&userName="+Uri.encode(nickName)+"&type=android";
                    intent.putExtra("url",url);
                    startActivity(intent);
                }

                else{
                    // Only the login screen is started; the article is not opened from here after
                    // signing in.
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }


            }

            else{ // 如果不需要登录
                // Without a login requirement, the raw outlink is both the shown url and the
                // outLink extra.
                intent.putExtra("title",news.getTitle());
                intent.putExtra("type","no");
                intent.putExtra("outLink",news.getOutlink());
                intent.putExtra("url",news.getOutlink());

                startActivity(intent);

            }



        }else{
            // 此处首先判断是哪个区域的outlink，确保跳转正确性


            new HttpRequest().get(ApiUrls.outlinkUrl, new HttpRequest.JsonCallback() {
                @Override
                public void onSuccess(String response) throws JSONException, ParseException {
                    // The response is expected to be a JSON array of objects, each with a "url"
                    // field.
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = (JSONObject) json.get(i);
                        urlList.add(obj.getString("url"));
                    }
                    // Every entry is checked, so when several match, the last matching index wins.
                    if (urlList.size() != 0) { // 避免崩溃
                        for (int j = 0; j < urlList.size(); j++) {
                            if(matchesOutlink(news.getOutlink(), urlList.get(j))){ // 如果取到对应的下标，锁定位置（因为如果本身就不存在，则取值为0，造成错误取值，所以要判断）
                                matchIndex = j;
                            }
                        }

                    }

                    Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (urlList.size() != 0) { // 避免崩溃

                        // Checked again because matchIndex may still hold 0 or a value from an
                        // earlier call when nothing matched this time.
                        if(matchesOutlink(news.getOutlink(), urlList.get(matchIndex))){
                            // 网页匹配成功

                            String memberId = prefs.get("member_id");
                            String nickName = prefs.get("nick_name");
                            Log.d("==",memberId+"::"+nickName);
                            // A matching outlink gets the same user parameters as the
                            // login-required branch above, and the login screen opens when the
                            // user data is missing.
                            if(memberId != null && nickName != null){

                                intent.putExtra("title",news.getTitle());
                                intent.putExtra("type","hb");
                                intent.putExtra("outLink",news.getOutlink());

                                String url1 = news.getOutlink() + "?userId="+memberId+"&userName="+Uri.encode(nickName)+"&type=android";
                                intent.putExtra("url",url1);
                                HomeFragment.this.startActivity(intent);
                            }

                            else{
                                Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                                HomeFragment.this.startActivity(loginIntent);
                            }


                        }
                        else{ // 如果没有匹配
                            // An outlink that matches no entry opens as-is, with type "no".
                            intent.putExtra("title",news.getTitle());
                            intent.putExtra("type","no");
                            intent.putExtra("outLink",news.getOutlink());
                            intent.putExtra("url",news.getOutlink());

                            HomeFragment.this.startActivity(intent);

                        }


                    }
                    // 如果没有就直接打开
                    else{

                        // An empty url list opens the outlink as-is, just like an outlink with no
                        // match.
                        intent.putExtra("title",news.getTitle());
                        intent.putExtra("type","no");
                        intent.putExtra("outLink",news.getOutlink());
                        intent.putExtra("url",news.getOutlink());


                        HomeFragment.this.startActivity(intent);
                    }

                }

                @Override
                public void onFailure(String response) {
                    // When the lookup fails, the link opens in WebContentActivity instead, with no
                    // user parameters and no outLink extra.
                    super.onFailure(response);

                    // 请求失败时直接按普通网页打开
                    Intent intent = new Intent(getContext(), WebContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title",news.getTitle());
                    intent.putExtra("type","no");
                    intent.putExtra("url",news.getOutlink());
                    HomeFragment.this.startActivity(intent);
                }
            });

        }
    }

    // 判断outlink是否属于指定区域（按域名匹配）
    private static boolean matchesOutlink(String outlink, String entry){
        // A cheap substring test first: an entry that does not occur in the outlink text can't
        // match.
        if(outlink == null || entry == null || entry.isEmpty() || outlink.indexOf(entry) == -1){
            return false;
        }
        // Hosts are compared so that a path or query that happens to contain the entry text does
        // not count as a match.
        String host = Uri.parse(outlink).getHost();
        String entryHost = Uri.parse(entry).getHost();
        if(entryHost == null){
            entryHost = Uri.parse("http://" + entry).getHost();
        }
        if(host == null || entryHost == null || entryHost.isEmpty()){
            return false;
        }
        host = host.toLowerCase();
        entryHost = entryHost.toLowerCase();
        // Example: entry news.example.org matches host m.news.example.org through the dot suffix.
        // It does not match badnews.example.org, even though that host passed the substring test.
        return host.equals(entryHost) || host.endsWith("." + entryHost);
    }

    @Override
    public void showToast(String msg) {
        // Uses getActivity() as the context, so the toast needs the fragment to be attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    // 绑定视频点击事件
    public void bindVideoClick(){

        // The listener belongs to one adapter instance, so it has to be bound again each time a
        // show* callback creates a new adapter.
        newsAdapter.setVideoListener(new VideoListener() {
            @Override
            public void onDianshiClick(Dianshi dianshiData) {
                // 不做处理
            }

            @Override
            public void onVideoClick(List<String> list, List<String> images, String id,String url) {
                // 点击播放视频
                openVideoPlayer(list,images,id,url);

            }

            @Override
            public void onMoreClick() {
                // 进入小视频列表
                Intent intent = new Intent(getActivity(), LittleVideoGradActivity.class);
                // Taps on the "more" entry open the video grid with state "0".
                intent.putExtra("state","0");
                HomeFragment.this.startActivity(intent);
            }
        });
    }

    public void openVideoPlayer(List<String> dianshiList,List<String> imageList,String id,String url){

        // The activity is built only to get its class for the Intent.
        LittleVideoActivity videoActivity = new LittleVideoActivity();
        Intent intent = new Intent(getActivity(), videoActivity.getClass());
        // The casts require ListConverter.convert to return an ArrayList at runtime, or a
        // ClassCastException is thrown.
        intent.putStringArrayListExtra("dianshiList",(ArrayList<String>) new ListConverter().convert(dianshiList));
        intent.putStringArrayListExtra("imagesList",(ArrayList<String>) new ListConverter().convert(imageList));
        intent.putExtra("id",id);
        intent.putExtra("state","sy");
        intent.putExtra("url",url);
        // findPosition is one-based, so subtracting one gives the zero-based index of id. When id
        // is absent, findPosition returns 1 and this extra is 0.
        intent.putExtra("int",findPosition(new ListConverter().convert(dianshiList), id) - 1);
        startActivity(intent);
    }

    /**
     * Returns the one-based position of the first match. Example: id at index 2 gives 3. Both
     * index 0 and no match give 1, so a caller can't tell the two cases apart.
     */
    public int findPosition(List<String> idList,String id){
        int position = 0; // 默认置0
        for(int i = 0; i< idList.size(); i++){

            if(idList.get(i).equals(id)){
                position = i;
                break; // 跳出
            }
        }
        return position + 1;
    }

    /** 获取频率最高的关键词*/
    public String mostFrequentWord(String keywords){

        // Each entry is counted against the whole array, which is quadratic in the number of
        // keywords.
        String[] keys = keywords.split(",");
        int times = 0;
        String mostWord = "";
        for(String key: keys){
            int newTimes = 0;
            for(int i = keys.length - 1; i >= 0; i--){
                if (key.equals(keys[i])){
                    newTimes += 1;
                }
            }
            // Using >= means that among equally frequent words, the last one in the list wins.
            // Example: "a,b,a,b" returns "b", and "x,y,x" returns "x".
            if (newTimes >= times){
                times = newTimes;
                mostWord = key;
            }
        }
        return mostWord;

    }
}
