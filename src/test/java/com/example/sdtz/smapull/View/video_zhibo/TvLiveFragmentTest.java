/*
 * Robolectric tests for TvLiveFragment, run against the shared Backend helper and the lookup
 * helpers of VideosFragmentTest. The first test waits for the nine channels to load, clicks each
 * tile and reads the Intent that the click starts. The second shuts the backend so that the lists
 * stay empty, then checks that clicks start nothing. The third destroys a bare host while requests
 * are still in flight and passes as long as nothing throws. Each test starts or stops Backend
 * itself, because the backend state is shared by every test in the run.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Video.VideosFragment;
import com.example.sdtz.smapull.View.Video.VideosFragmentTest;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TvLiveFragmentTest {

    @Test
    public void nineTilesTakeTheirChannelByPositionAndCctvSdtvAreMarked() throws Exception {
        MainActivity main = VideosFragmentTest.openVideoTab();
        // VideosFragment is looked up in the activity's fragment manager, but the live fragment is
        // looked up in VideosFragment's child manager, because it is nested one level down.
        VideosFragment videos = VideosFragmentTest.find(main.getSupportFragmentManager(), VideosFragment.class);
        TvLiveFragment live = VideosFragmentTest.find(videos.getChildFragmentManager(), TvLiveFragment.class);
        // The test keeps a reference to the fragment's own list, so the wait below ends only if
        // the fragment fills this same object; if the field were given a new list, channels would
        // keep its old size.
        List<Dianshi> channels = ReflectionHelpers.getField(live, "liveList");
        Backend.idleUntil(() -> channels.size() == 9);

        // The two arrays are paired by index: tile i must carry names[i] and the 1-based id i + 1,
        // so the first tile, R.id.cctv, gives id "1" and the last, R.id.wftv_7, gives id "9".
        int[] tiles = {R.id.cctv, R.id.sdtv, R.id.wftv_1, R.id.wftv_2, R.id.wftv_3, R.id.wftv_4, R.id.wftv_5, R.id.wftv_6, R.id.wftv_7};
        String[] names = {"CCTV-1", "山东卫视", "城市新闻综合", "城市都市生活", "城市影视娱乐", "城市科教文旅", "城市公共频道", "高新频道", "滨海频道"};
        for (int i = 0; i < 9; i++) {
            live.getView().findViewById(tiles[i]).performClick();
            // next is called once for every click, so each tile's Intent is read before the
            // following tile is clicked, and a click that started nothing would fail at this
            // point.
            Intent intent = VideosFragmentTest.next(main, ZhiBoContentActivity.class);
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("id"));
            assertEquals(names[i], intent.getStringExtra("title"));
            // The isMenu flag splits the channels by position: the first two, CCTV-1 and 山东卫视, are
            // "0", and the seven city channels from index 2 onwards are "1".
            assertEquals(i < 2 ? "0" : "1", channels.get(i).getIsMenu());
        }
        assertEquals("http://live.citynews.example/live/cctv1.m3u8", channels.get(0).getUrl());
        // The head images of the first two channels hold drawable resource ids written as decimal
        // strings, not picture URLs.
        assertEquals(String.valueOf(R.drawable.cctv), channels.get(0).getHeadImage());
        assertEquals(String.valueOf(R.drawable.shandong), channels.get(1).getHeadImage());
    }

    @Test
    public void tilesDoNothingWhileTheServerIsDown() throws Exception {
        // every request fails: channel and column lists stay empty
        Backend.start();
        Backend.stop();
        // The permission is granted before the activity is built, because setup() takes the
        // activity through creation and resume in one call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test selects tab 2 and then waits for VideosFragment to appear, because that
        // fragment is added only after the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
        Backend.idleUntil(() -> VideosFragmentTest.find(main.getSupportFragmentManager(), VideosFragment.class) != null);
        VideosFragment videos = VideosFragmentTest.find(main.getSupportFragmentManager(), VideosFragment.class);
        TvLiveFragment live = VideosFragmentTest.find(videos.getChildFragmentManager(), TvLiveFragment.class);
        // Both lists are empty at this point, so clicking either the cctv tile or the ting1 tile
        // must do nothing. The test fails if a click throws, and also if a click starts an
        // activity.
        live.getView().findViewById(R.id.cctv).performClick();
        live.getView().findViewById(R.id.ting1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAnswersArriveIsQuiet() throws Exception {
        Backend.start();
        // A bare FragmentActivity is used as host instead of MainActivity, so the only requests in
        // flight are the ones TvLiveFragment makes.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment and creates its view synchronously, so its requests have
        // started before the host is torn down.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TvLiveFragment()).commitNow();
        // The screen is left while the live page's answers are on their way: they find no screen and do nothing.
        host.pause().stop().destroy();
        // The sleep gives the answers real time to come back on their own threads. Idling the main
        // looper afterwards then runs their posted callbacks against the destroyed screen. The
        // test has no assertion, so it fails only if one of those callbacks throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
