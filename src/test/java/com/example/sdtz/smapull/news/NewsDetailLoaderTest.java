/*
 * Loads articles through NewsDetailLoader from the test backend and checks the callback's fields.
 * It checks the title, the content with a single video taken out and held apart, the picture, and
 * the related-news list with the kind of each item. load() resets related before each request and
 * waits for it to be set. parts is never cleared, so it grows with every load made in a test.
 */
package com.example.sdtz.smapull.news;

import static org.junit.Assert.*;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailLoaderTest {
    /**
     * The fields are appended in the order tag, title, content, img, contentVideo, so the first
     * load fills indexes 0 to 4.
     */
    private final List<String> parts = new ArrayList<>();
    private List<News> related;
    private boolean multipleVideos;

    private void load(String id, String column) throws Exception {
        Backend.start();
        // related is reset here so the wait below sees this call's answer and not one left over
        // from an earlier load in the same test.
        related = null;
        // The article URL is itemUrl with the id appended; the column is passed separately.
        new NewsDetailLoader().loadArticle(ApiUrls.itemUrl + id, column, new NewsDetailCallback() {
            public void onDetailLoaded(String tag, String comment_num, String id, String title, String module_id, String content,
                                       String create_time_format, String source, String content_fromid, String rid,
                                       String content_url, String content_title, String id_share, String title_share,
                                       String create_time_share, String brief, String img, String contentVideo,
                                       List<News> newsList, boolean isVideos) {
                parts.add(tag);
                parts.add(title);
                parts.add(content);
                parts.add(img);
                parts.add(contentVideo);
                related = newsList;
                multipleVideos = isVideos;
            }
        });
        // The wait ends only when the callback passes a non-null list.
        Backend.idleUntil(() -> related != null);
    }

    @Test
    public void loadArticleHandsOverTheArticleWithItsSingleVideoTakenOut() throws Exception {
        load("1002", "286");
        assertEquals("文旅", parts.get(0));
        assertEquals("风筝广场夜景灯光秀今晚开演", parts.get(1));
        assertTrue(parts.get(2).contains("<p style=\"text-indent:2em\">灯光秀每晚七点半开始"));
        // The content keeps its text but no longer contains any video tag; the video's URL is
        // handed over separately in parts.get(4).
        assertFalse(parts.get(2), parts.get(2).contains("<video"));
        assertEquals("http://img.citynews.example/material/n/1002.png", parts.get(3));
        assertEquals("http://vod.citynews.example/v/1002.mp4", parts.get(4));
        // The article has one video, so the flag for several videos stays false.
        assertFalse(multipleVideos);
        assertEquals(3, related.size());
    }

    @Test
    public void relatedItemKindsFollowTheirFields() throws Exception {
        load("1001", "286");
        News video = related.get(0), three = related.get(1), plain = related.get(2);
        // 1002: one picture and a content video, 128 reads
        assertEquals("2 1 0", video.getType() + " " + video.getStatus() + " " + video.getIsHot());
        assertEquals("http://img.citynews.example/material/n/1002.png", video.getClassImg());
        // 1003: three child pictures, 512 reads
        assertEquals("3 1 512阅", three.getType() + " " + three.getIsHot() + " " + three.getRead());
        assertEquals(3, three.getImgs().size());
        // 1004: no picture
        assertEquals("4", plain.getType());
        // An item with no picture gives an empty string, not null.
        assertEquals("", plain.getClassImg());

        // 5401 is alone in its column: the object answer becomes the single "000no" row
        load("5401", "54");
        // This second load replaces related; parts now holds ten entries.
        assertEquals(1, related.size());
        // The placeholder row has id 000no, type 4 and the title 暂无推荐信息.
        assertEquals("000no 4 暂无推荐信息", related.get(0).getId() + " " + related.get(0).getType() + " " + related.get(0).getTitle());
    }
}
