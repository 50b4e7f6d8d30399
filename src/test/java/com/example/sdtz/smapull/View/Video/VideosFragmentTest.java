/*
 * Covers the video tab of the main screen: the live page's shortcuts, highlights, refreshable
 * latest list and topic banner; uploading a clip; and the nested TV tabs with their radio, player,
 * short-video and grid lists. openVideoTab, find, next and loaded are shared helpers. Other tests
 * reuse them, and every wait goes through Backend.idleUntil until the asynchronous loads land.
 * next consumes one started-activity record per call, so each click is paired with exactly one
 * next call, in the same order.
 */
package com.example.sdtz.smapull.View.Video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivityTest;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.radio.RadioFragment;
import com.example.sdtz.smapull.View.video_zhibo.DuanShiPinActivity;
import com.example.sdtz.smapull.View.video_zhibo.KanTVActivity;
import com.example.sdtz.smapull.View.video_zhibo.RmZhiboActivity;
import com.example.sdtz.smapull.View.video_zhibo.TingGbActivity;
import com.example.sdtz.smapull.View.video_zhibo.TvLiveFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    /**
     * Starts the backend, builds the main screen, switches its tab host to index 2 and returns
     * once a VideosFragment has a view.
     */
    public static MainActivity openVideoTab() throws Exception {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
        Backend.idleUntil(() -> find(main.getSupportFragmentManager(), VideosFragment.class) != null);
        return main;
    }

    /**
     * Returns the first fragment of the given type that already has a view, or null. Fragments
     * without a view, whether detached or not yet created, are skipped, so callers poll this
     * inside idleUntil.
     */
    public static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /**
     * Pops the next started activity from the shadow and asserts it targets the expected class. If
     * nothing was started the intent is null and getComponent throws, which fails the test.
     */
    public static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void liveTabOpensChannelsColumnsHighlightsVideosAndTopic() throws Exception {
        MainActivity main = openVideoTab();
        VideosFragment videos = find(main.getSupportFragmentManager(), VideosFragment.class);
        TvLiveFragment live = find(videos.getChildFragmentManager(), TvLiveFragment.class);
        View root = live.getView();
        AdapterView<?> latest = (AdapterView<?>) root.findViewById(R.id.remen);
        ViewGroup highlights = (ViewGroup) root.findViewById(R.id.jincai);
        TextView title = (TextView) root.findViewById(R.id.zhibo_title);
        // The live page fills four parts independently. The test waits for all of them, including
        // the private dianboList read through reflection, which must hold three entries before the
        // column shortcut is clicked.
        Backend.idleUntil(() -> latest.getAdapter() != null && highlights.getChildCount() > 0 && title.length() > 0
                && ((List<?>) ReflectionHelpers.getField(live, "dianboList")).size() == 3);
        assertEquals("国际风筝会放飞仪式直播", title.getText().toString());

        root.findViewById(R.id.ting1).performClick();
        Intent column = next(main, DianboContentActivity.class);
        assertEquals("301", column.getStringExtra("id"));
        assertEquals("城市之声", column.getStringExtra("head"));

        // Each highlight tile is a FrameLayout whose first child takes the click and whose second
        // child is the caption.
        FrameLayout tile = (FrameLayout) highlights.getChildAt(0);
        assertEquals("直播回放：夏季招聘会", ((TextView) tile.getChildAt(1)).getText().toString());
        tile.getChildAt(0).performClick();
        assertEquals("8105", next(main, MainContentActivity.class).getStringExtra("id"));

        // The latest list first holds four videos, and its first row opens video 8101.
        assertEquals(4, latest.getAdapter().getCount());
        latest.performItemClick(null, 0, 0);
        assertEquals("8101", next(main, VideoContentActivity.class).getStringExtra("id"));
        root.findViewById(R.id.refer).performClick();
        // The refresh button replaces the list with a single entry, whose first row now opens 8105
        // instead of 8101.
        Backend.idleUntil(() -> latest.getAdapter().getCount() == 1);
        latest.performItemClick(null, 0, 0);
        assertEquals("8105", next(main, VideoContentActivity.class).getStringExtra("id"));

        root.findViewById(R.id.head_iamge).performClick();
        assertEquals("http://m.citynews.example/zt/kite.html", next(main, WebContentActivity.class).getStringExtra("url"));
        // The shortcut ids and screen classes are paired by index, so both arrays must keep the
        // same order and length.
        int[] shortcuts = {R.id.rdzb, R.id.kds, R.id.tgb, R.id.spxw};
        Class<?>[] screens = {RmZhiboActivity.class, KanTVActivity.class, TingGbActivity.class, DuanShiPinActivity.class};
        for (int i = 0; i < 4; i++) {
            root.findViewById(shortcuts[i]).performClick();
            next(main, screens[i]);
        }

        videos.getView().findViewById(R.id.upload).performClick();
        // Before login the upload button goes to the login screen; after Backend.login the same
        // button opens the upload screen.
        next(main, LoginActivity.class);
        Backend.login();
        videos.getView().findViewById(R.id.upload).performClick();
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, next(main, UploadVideoActivity.class)).setup().get();
        // the picked video's content is posted; the 小视频 list then names a url that serves it
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 7, 7, 7};
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // The shadow content resolver serves these bytes for the picked uri, so the upload screen
        // reads the clip from it as from a real media provider.
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(clip));
        upload.findViewById(R.id.pick_video).performClick();
        // Answers the picker's pending request with RESULT_OK and the picked uri, as a gallery app
        // would.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) upload.findViewById(R.id.upload_title)).setText("我拍的风筝");
        upload.findViewById(R.id.submit).performClick();
        // The screen finishes itself once the upload completes, so isFinishing marks the point
        // where the server holds the clip.
        Backend.idleUntil(upload::isFinishing);
        // Reads the contribute list straight from the backend at offset 0 with sort_id 2; the
        // first entry is expected to be the upload just made.
        JSONObject listed = new JSONArray(new String(read(ApiUrls.contributeShowUrl + "&offset=0&sort_id=2"), "UTF-8")).getJSONObject(0);
        assertEquals("我拍的风筝", listed.getString("title"));
        JSONObject file = listed.getJSONObject("video");
        // The stored file's address is host + "/" + filepath + filename exactly as concatenated
        // here, and its bytes must equal the clip byte for byte.
        assertArrayEquals(clip, read(file.getString("host") + "/" + file.getString("filepath") + file.getString("filename")));
    }

    /**
     * Opens the URL, reads the whole body and closes the stream through try-with-resources even
     * when the read fails.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void tvTabsAndRadioListTheirItems() throws Exception {
        MainActivity main = openVideoTab();
        VideosFragment videos = find(main.getSupportFragmentManager(), VideosFragment.class);
        ((TabLayout) videos.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        Backend.idleUntil(() -> find(videos.getChildFragmentManager(), VideoTabsFragment.class) != null);
        VideoTabsFragment tv = find(videos.getChildFragmentManager(), VideoTabsFragment.class);
        FragmentManager tabs = tv.getChildFragmentManager();
        TabLayout tabLayout = (TabLayout) tv.getView().findViewById(R.id.tabLayout);

        // Inside the TV tabs, the radio list holds nine items.
        assertEquals(9, loaded(tabs, RadioFragment.class, R.id.listview).getAdapter().getCount());
        AdapterView<?> news = loaded(tabs, VideoPlayerFragment.class, R.id.listview);
        assertEquals(5, news.getAdapter().getCount());
        news.performItemClick(null, 0, 0);
        assertEquals("81", next(main, VideoContentActivity.class).getStringExtra("channel"));
        // back first takes the shown list's player out of full screen
        tabLayout.getTabAt(1).select();
        // A row view is built straight from the adapter, so the player's fullscreen button can be
        // clicked without laying out the list.
        View row = news.getAdapter().getView(0, null, (ViewGroup) news);
        ((StandardGSYVideoPlayer) row.findViewById(R.id.detail_player)).getFullscreenButton().performClick();
        assertTrue(GSYVideoManager.isFullState(main));
        // The back key goes to the main activity, and the check below shows it leaves full screen;
        // the assertion does not cover whether the activity itself stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(GSYVideoManager.isFullState(main));

        tabLayout.getTabAt(2).select();
        AdapterView<?> shorts = loaded(tabs, VideoListFragment.class, R.id.listview);
        assertEquals(20, shorts.getAdapter().getCount());
        // a pull-down puts the next page on top, and a tap opens the row shown
        DianboContentActivityTest.pull(find(tabs, VideoListFragment.class).getView().findViewById(R.id.smart), 400);
        // The pull-down (positive distance) adds two rows, 20 becoming 22, and the new rows go on
        // top, so row 0 is now video 2992 in channel 297.
        Backend.idleUntil(() -> shorts.getAdapter().getCount() == 22);
        shorts.performItemClick(null, 0, 0);
        Intent video = next(main, VideoContentActivity.class);
        assertEquals("2992", video.getStringExtra("id"));
        assertEquals("297", video.getStringExtra("channel"));

        tabLayout.getTabAt(3).select();
        AdapterView<?> grid = loaded(tabs, HomeGridFragment.class, R.id.list);
        Backend.idleUntil(() -> grid.getAdapter().getCount() >= 4);
        // The grid reload keeps the same count, so completion is detected by the adapter object
        // being replaced, not by its size.
        Object firstLoad = grid.getAdapter();
        int count = grid.getAdapter().getCount();
        DianboContentActivityTest.pull(find(tabs, HomeGridFragment.class).getView().findViewById(R.id.smart), 400);
        Backend.idleUntil(() -> grid.getAdapter() != firstLoad);
        assertEquals(count, grid.getAdapter().getCount());
        // load-more past the last video finds none and ends its spinner
        DianboContentActivityTest.pull(find(tabs, HomeGridFragment.class).getView().findViewById(R.id.smart), -400);
        // A negative distance is a load-more pull. The list stays shifted up while the request is
        // pending and returns to 0 once the spinner ends with no more videos.
        assertTrue(grid.getTranslationY() < 0);
        Backend.idleUntil(() -> grid.getTranslationY() == 0);
        grid.performItemClick(null, 1, 0);
        Intent little = next(main, LittleVideoActivity.class);
        // The grid passes every id it shows plus the tapped index, so the id extra equals list
        // entry 1 and the list size equals the grid count.
        assertEquals(little.getStringArrayListExtra("dianshiList").get(1), little.getStringExtra("id"));
        assertEquals(1, little.getIntExtra("int", -1));
        assertEquals(count, little.getStringArrayListExtra("dianshiList").size());
        // the tapped video's page gets its detail
        LittleVideoActivity pager = Robolectric.buildActivity(LittleVideoActivity.class, little).setup().get();
        // Pages are looked up by tag, and tag 1 is the page of the tapped index.
        View page = ((ViewPager) pager.findViewById(R.id.viewpager)).findViewWithTag(1);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) page.findViewById(R.id.detail_player);
        Backend.idleUntil(() -> player.getTitleTextView().length() > 0);
        // The player's private url field is read through reflection to confirm a video file was
        // assigned.
        assertTrue(((String) ReflectionHelpers.getField(player, "url")).endsWith(".mp4"));

        ((TabLayout) videos.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The outer video fragment's third tab is a separate radio list of three items, distinct
        // from the nine-item list inside the TV tabs.
        assertEquals(3, loaded(videos.getChildFragmentManager(), RadioFragment.class, R.id.listview).getAdapter().getCount());
    }

    /**
     * Each poll looks the fragment up again, so a fragment that gains its view, or its adapter,
     * later is still picked up. Once the wait ends, the same lookup returns the AdapterView.
     */
    private static AdapterView<?> loaded(FragmentManager fm, Class<? extends Fragment> type, int id) throws Exception {
        Backend.idleUntil(() -> find(fm, type) != null && ((AdapterView<?>) find(fm, type).getView().findViewById(id)).getAdapter() != null);
        return (AdapterView<?>) find(fm, type).getView().findViewById(id);
    }
}
