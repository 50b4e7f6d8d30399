/*
 * Builds the home recommend feed through a chain of requests, each started only from the previous
 * request's onSuccess. The chain runs slides, then the short-video strip, then the weight-sorted
 * list for the pinned items, then the latest page. Any failure shows a toast and stops the chain,
 * so the view gets showInitialNews only when all four requests succeed. The slide lists, the
 * pinned items and topNews are kept in fields. loadMoreNews and refreshNews pass them back to the
 * view, so before the first loadNews completes they carry the pinned items as null and the slide
 * lists as empty. The static parseNewsList and setPictures are also used by NewsLoader and
 * ZhengQingPresenter to turn item JSON into typed rows.
 */
package com.example.sdtz.smapull.presenter;

import android.text.TextUtils;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Home.NewsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Loads the recommend feed: the banner slides, the short-video strip, the two pinned items (the
 * first two of the weight-sorted list) and the channel's latest news, 20 a page.
 */
public class NewsPresenter {
    private NewsView view;
    /**
     * images and titles are parallel to slideNews: index i in each list describes the same slide.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<News> slideNews = new ArrayList<>();
    /**
     * Pinned items are kept between pages, so later pages can hand the same pinned rows to the
     * view.
     */
    private News pinnedNews1;
    private News pinnedNews2;
    private News topNews;

    public NewsPresenter(NewsView view) {
        this.view = view;
        // The feed takes its top item from mainUrl itself; this one only stands for "none".
        topNews = new News();
        topNews.setId("catch");
        topNews.setClassImg("catch");
        topNews.setOutlink("catch");
        topNews.setAd("catch");
        topNews.setStatus("catch");
        topNews.setType("address");
    }

    /** The first page, with the banner, the short-video strip item and the pinned items. */
    public void loadNews(final String column, final int offset, int keywordOffset) {
        new HttpRequest().get(ApiUrls.newsSlideUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                parseSlides(response);
                // The short videos are fetched only after the slides have parsed. A slide parse
                // error throws before this line, and the rest of the chain never runs.
                loadLittleVideos(column, offset);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    private void loadLittleVideos(final String column, final int offset) {
        new HttpRequest().get(ApiUrls.contributeShowUrl + "&offset=0&sort_id=2", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // A synthetic row of type "4" with an empty id and title, whose only payload is
                // the list of short videos.
                final News videoNews = new News();
                videoNews.setId("");
                videoNews.setTitle("");
                videoNews.setOutlink("");
                videoNews.setIs_have_video("0");
                videoNews.setStatus("0");
                videoNews.setIsHot("0");
                videoNews.setType("4");
                // Short videos that fail to parse are skipped, so the strip may be shorter than
                // the answer or even empty.
                videoNews.setVideoList(parseLittleVideos(response));
                loadPinnedNews(column, offset, videoNews);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    private void loadPinnedNews(final String column, final int offset, final News videoNews) {
        // The sorted list is always read at offset 0, so the pinned items are the same whatever
        // page offset is asked for.
        new HttpRequest().get(ApiUrls.newsListSortedUrl + "&column_id=" + column + "&offset=0", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                List<News> sorted = parseNewsList(new JSONArray(response));
                // An emptyNews row, with id "", marks a missing pinned item. For example, a
                // one-item sorted list gives a real pinnedNews1 and an empty pinnedNews2.
                pinnedNews1 = sorted.size() > 0 ? sorted.get(0) : emptyNews();
                pinnedNews2 = sorted.size() > 1 ? sorted.get(1) : emptyNews();
                // The latest page is requested inside this callback, so both pinned items are set
                // before the lists are merged.
                new HttpRequest().get(ApiUrls.latestNewsUrl + "&column_id=" + column + "&offset=" + offset, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // Unlike the sorted and refresh answers, the latest answer wraps its items
                        // in an object under "list".
                        List<News> newsList = parseNewsList(new JSONObject(response).getJSONArray("list"));
                        // The pinned items lead the list, as the feed puts them back after every merge.
                        if (!pinnedNews1.getId().equals("")) {
                            newsList.add(0, pinnedNews1);
                            newsList.add(1, pinnedNews2);
                        }
                        // The size passed counts the inserted pinned rows. For example, 20 latest
                        // items plus 2 pinned items gives 22.
                        view.showInitialNews(newsList, videoNews, pinnedNews1, pinnedNews2, newsList.size(), images, titles, slideNews, topNews);
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.showToast(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    /** The next page of the channel's latest news. */
    public void loadMoreNews(String column, final int offset, int keywordOffset) {
        // Only the latest list is fetched. The banner, the video strip and the pinned items are
        // reused from fields set by loadNews, and the offset goes back to the view unchanged.
        new HttpRequest().get(ApiUrls.latestNewsUrl + "&column_id=" + column + "&offset=" + offset, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                List<News> newsList = parseNewsList(new JSONObject(response).getJSONArray("list"));
                view.showMoreNews(newsList, pinnedNews1, offset, images, titles, slideNews, topNews);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    /**
     * News from the given sorted URL for the keyword, paged by keywordOffset; without a keyword
     * it is paged by offset.
     */
    public void refreshNews(String keyword, String url, String column, int offset, int keywordOffset) {
        // For example, keyword "" uses offset, and keyword "abc" uses keywordOffset. The chosen
        // value is then also the offset sent to the view.
        final int requestOffset = TextUtils.isEmpty(keyword) ? offset : keywordOffset;
        new HttpRequest().get(url + "&column_id=" + column + "&offset=" + requestOffset + "&keywords=" + keyword, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The refresh URL answers a bare JSON array, not an object with a "list".
                List<News> newsList = parseNewsList(new JSONArray(response));
                view.showRefreshedNews(newsList, pinnedNews1, requestOffset, images, titles, slideNews, topNews);
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    private void parseSlides(String response) throws JSONException {
        // The lists are replaced rather than cleared, so lists already handed to the view are not
        // changed by a new load.
        images = new ArrayList<>();
        titles = new ArrayList<>();
        slideNews = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            // There is no per-slide catch: one bad slide throws out of the method, and the whole
            // chain stops.
            JSONObject item = (JSONObject) array.get(i);
            News news = new News();
            news.setId(item.getString("id"));
            news.setTitle(item.getString("title"));
            news.setIs_have_video(item.getString("is_have_video"));
            JSONObject img = item.getJSONObject("indexpic");
            news.setClassImg(img.getString("host") + img.getString("dir") + img.getString("filepath") + img.getString("filename"));
            slideNews.add(news);
            images.add(news.getClassImg());
            titles.add(news.getTitle());
        }
    }

    /** Short videos, read as HomeGridFragment reads them. */
    private List<Dianshi> parseLittleVideos(String response) throws JSONException {
        List<Dianshi> videos = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            Dianshi dianshi = new Dianshi();
            // This cast sits outside the try, so a non-object element throws out of the whole
            // method instead of being skipped.
            JSONObject json_data = (JSONObject) jsonArray.get(i);
            try {
                dianshi.setId(json_data.getString("id"));
                dianshi.setTitle(json_data.getString("title"));
                String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                dianshi.setTime(new DateFormatter().format(d, json_data.getString("create_time")));
                // The avatar image is used only when avatar is a JSON object. Otherwise classImage
                // is left unset unless videolog sets it below.
                Object json = new JSONTokener(json_data.get("avatar").toString()).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject avatar = json_data.getJSONObject("avatar");
                    dianshi.setClassImage(avatar.getString("host") + avatar.getString("dir") + avatar.getString("filepath") + avatar.getString("filename"));
                }
                // When videolog is 1, the indexpic image replaces the avatar. Its keys are
                // file_path and file_name, not the filepath and filename used elsewhere. A "null"
                // videolog skips this step, and a non-numeric one drops the item through the
                // catch.
                Object videoLogObj = json_data.get("videolog");
                if (!videoLogObj.toString().equals("null")) {
                    if (Integer.parseInt(videoLogObj.toString()) == 1) {
                        JSONObject indexpic = json_data.getJSONObject("indexpic");
                        dianshi.setClassImage(indexpic.getString("host") + indexpic.getString("dir") + indexpic.getString("file_path") + indexpic.getString("file_name"));
                    }
                }
                dianshi.setRead(json_data.getString("click_num"));
                dianshi.setStatus("0");
                videos.add(dianshi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videos;
    }

    private static News emptyNews() {
        // Only the id is set. That "" id is what loadPinnedNews checks to leave pinned rows out.
        News news = new News();
        news.setId("");
        return news;
    }

    /**
     * News rows, read as NewsDetailLoader reads its related items: three child pictures give type
     * "3", an indexpic object type "2", no picture type "0" (a text row; type "4" is the video
     * strip in NewsFeedAdapter). A bad item is left out.
     */
    public static List<News> parseNewsList(JSONArray jsonArray) {
        List<News> newsData = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                News news = new News();
                // Every key read with getString here is required, including comment_num and
                // outlink. A missing one drops the item, and so does a non-numeric click_num.
                news.setId(jsonObject.getString("id"));
                news.setTitle(jsonObject.getString("title"));
                news.setContent(jsonObject.getString("brief"));
                String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                news.setTime(new DateFormatter().format(today, jsonObject.getString("create_time")));
                news.setIs_have_video(jsonObject.getString("is_have_video"));
                news.setRead(jsonObject.getString("click_num") + "阅");
                // As in NewsLoader, only counts above 150 are hot: "151" gives "1", and "150"
                // gives "0".
                if (Integer.parseInt(jsonObject.getString("click_num")) > 150) {
                    news.setIsHot("1");
                } else {
                    news.setIsHot("0");
                }
                news.setComment_num(jsonObject.getString("comment_num"));
                news.setOutlink(jsonObject.getString("outlink"));
                if (setPictures(news, jsonObject, "0")) {
                    newsData.add(news);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newsData;
    }

    /**
     * The pictures and row type of a list item, as NewsDetailLoader reads them: three child
     * pictures give type "3", an indexpic object type "2" (status "1" when it has a content video),
     * no picture (an indexpic array) noPictureType. False when indexpic is neither.
     */
    static boolean setPictures(News news, JSONObject jsonObject, String noPictureType) throws JSONException {
        // indexpic is reparsed from its text so its kind (object, array or other) can be tested
        // without knowing its type.
        Object json = new JSONTokener(jsonObject.get("indexpic").toString()).nextValue();
        JSONArray childsArray = null;
        // An empty childs_data string means no child pictures. Any other value must be a JSON
        // array, or getJSONArray throws and the caller drops the item.
        if (!jsonObject.get("childs_data").toString().equals("")) {
            childsArray = jsonObject.getJSONArray("childs_data");
        }
        // Three child pictures take priority over indexpic. For example, 5 children give type "3"
        // with only the first three URLs, and 2 children fall through to the indexpic check.
        if (childsArray != null && childsArray.length() >= 3) {
            List<String> list = new ArrayList<>();
            for (int k = 0; k < 3; k++) {
                JSONObject jo = (JSONObject) childsArray.get(k);
                // The parts are joined with no separator, so the host, dir and filepath values
                // must already carry their own slashes.
                list.add(jo.getString("host") + jo.getString("dir") + jo.getString("filepath") + jo.getString("filename"));
            }
            news.setStatus("0");
            news.setType("3");
            news.setImgs(list);
        } else if (json instanceof JSONObject) {
            JSONObject classImg = jsonObject.getJSONObject("indexpic");
            news.setClassImg(classImg.getString("host") + classImg.getString("dir") + classImg.getString("filepath") + classImg.getString("filename"));
            // Only the exact value "0" gives status "0". Any other value, such as "1" or "2",
            // gives status "1".
            if (jsonObject.getString("is_have_content_video").equals("0")) {
                news.setStatus("0");
            } else {
                news.setStatus("1");
            }
            news.setType("2");
        } else if (json instanceof JSONArray) {
            news.setStatus("0");
            news.setClassImg("");
            news.setType(noPictureType);
        } else {
            return false;
        }
        return true;
    }
}
