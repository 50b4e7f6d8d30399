/*
 * Tests the 推荐 feed, which is this package's HomeFragment shown as page 0 of the ViewPager in
 * MainActivity's 新闻 tab. The tests cover its header banner, its pinned and latest rows, its
 * short-video strip and what each kind of row opens. They also cover rebinding of reused row
 * views, outlinks that gain the member's id and name only on a listed host, and the keyword
 * counter. The last test checks that leaving the screen before the feed arrives causes no error.
 * startFeed fills the main, feed and list fields, and next() waits for and takes each started
 * activity.
 */
package com.example.sdtz.smapull.View.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoGradActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.NewsFeedAdapter;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by startFeed, which every test except the last calls first.
     */
    private MainActivity main;
    private HomeFragment feed;
    private ListView list;

    /** The 推荐 feed as MainActivity's news tab shows it, once its rows are in. */
    private void startFeed() throws Exception {
        Backend.start();
        // Storage granted: MainActivity asks for nothing before the rows are tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The news tab is found by its tag 新闻 once MainActivity has added it.
        Backend.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("新闻") != null);
        // There are two classes named HomeFragment. The View.Main one is the tab that owns the
        // ViewPager, and page 0 of its adapter is this package's feed.
        com.example.sdtz.smapull.View.Main.HomeFragment news =
                (com.example.sdtz.smapull.View.Main.HomeFragment) main.getSupportFragmentManager().findFragmentByTag("新闻");
        feed = (HomeFragment) ((FragmentStatePagerAdapter) news.getViewPager().getAdapter()).getItem(0);
        // The wait covers both the fragment's view and its list adapter, because the rows arrive
        // over HTTP after the view exists.
        Backend.idleUntil(() -> feed.getView() != null && ((ListView) feed.getView().findViewById(R.id.list)).getAdapter() != null);
        list = (ListView) feed.getView().findViewById(R.id.list);
    }

    /** The activity the next action starts (some wait for an HTTP answer). */
    private Intent next() throws Exception {
        // peekNextStartedActivity leaves the intent in place and getNextStartedActivity removes
        // it, so each call of next() consumes one started activity.
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void recommendFeedShowsBannerRowsAndOpensThem() throws Exception {
        startFeed();
        // header, the two pinned items (by weight), 11 latest rows of column 286 and the short-video strip at 3
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("城区新增三条公交线路 下月起试运行", ((News) list.getAdapter().getItem(1)).getTitle());
        // The strip sits at index 3 among the items, which is list row 4 once the header at row 0
        // is counted, and it has type 4.
        assertEquals("4", ((News) list.getAdapter().getItem(4)).getType());
        // The banner lives in the header view made for row 0, and its child 1 is the TextView
        // holding the slide's title.
        Banner banner = (Banner) list.getAdapter().getView(0, null, list).findViewById(R.id.banner);
        assertEquals("2019国际风筝会开幕", ((TextView) banner.getChildAt(1)).getText().toString());
        banner.performClick();
        assertEquals("4601", next().getStringExtra("id"));
        list.performItemClick(null, 0, 0); // the banner header itself opens nothing
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Row 1, the first pinned item, opens MainContentActivity with its id 1001.
        list.performItemClick(null, 1, 0);
        Intent article = next();
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("id"));
        // Row 10 carries an outlink, so it opens WebOutlinkActivity with that URL.
        list.performItemClick(null, 10, 0);
        Intent outlink = next();
        assertEquals(WebOutlinkActivity.class.getName(), outlink.getComponent().getClassName());
        assertEquals("http://m.citynews.example/h5/vote.html", outlink.getStringExtra("url"));
        // Row 11 needs a logged-in user, and since none is logged in it opens LoginActivity.
        list.performItemClick(null, 11, 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Measuring and laying out the list 20000 px tall makes every row a child view, so
        // findViewById can reach the strip's tile and its more button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Tile 1 of the strip's group is the second short video, whose id is 602.
        View tile = ((ViewGroup) list.findViewById(R.id.group)).getChildAt(1), more = list.findViewById(R.id.moreVideo);
        tile.performClick();
        Intent video = next();
        assertEquals(LittleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("602", video.getStringExtra("id"));
        more.performClick();
        assertEquals(LittleVideoGradActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A video row with a picture, then one without. */
    public static List<News> videoRows() {
        List<News> rows = new ArrayList<>();
        for (String picture : new String[] {"http://img.citynews.example/material/n/1002.png", ""}) {
            News news = new News();
            // Both rows share type, hot flag and video flag, so a row view made for one can be
            // handed back for the other.
            news.setType("2");
            news.setIsHot("0");
            news.setIs_have_video("1");
            news.setClassImg(picture);
            rows.add(news);
        }
        return rows;
    }

    /** Binds row 0 into a row view until its picture is in, then row 1 into the same view; its picture. */
    public static ImageView rebindPicture(BaseAdapter rows) throws Exception {
        // Row 1 creates the view first, with a null parent, so its picture gets no size until the
        // lines below set one.
        View row = rows.getView(1, null, null);
        ImageView picture = (ImageView) row.findViewById(R.id.classImg);
        picture.getLayoutParams().width = 300; // a size, as a laid-out row gives it
        picture.getLayoutParams().height = 200;
        // Binding row 0 into that view starts loading its picture, and the wait ends once the
        // picture is drawn.
        rows.getView(0, row, null);
        Backend.idleUntil(() -> picture.getDrawable() != null);
        // Row 1 then binds into the same view that still shows row 0's picture.
        rows.getView(1, row, null);
        return picture;
    }

    @Test
    public void rowsBoundAgainShowTheirOwnVideosAndPicture() throws Exception {
        startFeed();
        // the short-video strip made again (a list drops a row's view at times) has its tiles too
        for (int i = 0; i < 2; i++) {
            // Each pass builds the strip row anew with nothing to reuse, and both times it must
            // hold 4 tiles.
            assertEquals(4, ((ViewGroup) list.getAdapter().getView(4, null, list).findViewById(R.id.group)).getChildCount());
        }
        // After the view is rebound to the row without a picture, no drawable may be left over
        // from row 0.
        assertNull(rebindPicture(new NewsFeedAdapter(videoRows(), main)).getDrawable());
    }

    private static News outlink(String url) {
        News news = new News();
        news.setTitle("外链");
        news.setOutlink(url);
        return news;
    }

    @Test
    public void onlyLinksOnAListedHostCarryTheMember() throws Exception {
        startFeed();
        // The default login signs in the member whose id 367 and name 城市小编 are appended to the
        // listed host's URL.
        Backend.login();
        feed.openNews(outlink("http://live.citymedia.example/hongbao/index.html"));
        // On the listed host the page opens with type hb, and the URL gains userId, a URL-encoded
        // userName and type=android.
        Intent member = next();
        assertEquals("hb", member.getStringExtra("type"));
        assertEquals("http://live.citymedia.example/hongbao/index.html?userId=367&userName=%E5%9F%8E%E5%B8%82%E5%B0%8F%E7%BC%96&type=android",
                member.getStringExtra("url"));
        // Here the listed host appears only inside the query string. The URL is passed on
        // unchanged with type no, so the check goes by the URL's own host.
        String elsewhere = "http://m.citynews.example/go?to=http://live.citymedia.example/hongbao";
        feed.openNews(outlink(elsewhere));
        Intent plain = next();
        assertEquals("no", plain.getStringExtra("type"));
        assertEquals(elsewhere, plain.getStringExtra("url"));
    }

    @Test
    public void mostFrequentWordPicksTheCommonestKeyword() throws Exception {
        startFeed();
        // 交通 appears three times, 文旅 twice and 教育 once, and a single word is its own answer.
        assertEquals("交通", feed.mostFrequentWord("文旅,交通,教育,交通,文旅,交通"));
        assertEquals("教育", feed.mostFrequentWord("教育"));
    }

    @Test
    public void leavingBeforeTheFeedArrivesIsQuiet() throws Exception {
        Backend.start();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("id", "286");
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The feed's answer comes after the screen was left: it finds no screen and shows nothing.
        host.pause().stop().destroy();
        // Half a second lets the feed request finish on its worker thread before the main looper
        // is drained. Its callback then runs against the destroyed screen, and the test passes if
        // nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
