/*
 * Checks the news tab of MainActivity. It covers the channel tabs built from the Menu list in
 * wfconfig, the weather label, the header buttons, channel editing in EditMenuActivity and the
 * filled channel lists. startWithSavedMenu must run first in every test: it stores an
 * eight-channel menu before MainActivity is built, then keeps main and the fragment tagged 新闻 in
 * fields. clickOpens and listOf read those fields, and listOf pages the ViewPager and waits for
 * that channel's list to fill.
 */
package com.example.sdtz.smapull.View.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Main.EditMenuActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set only by startWithSavedMenu; the helpers below depend on it.
     */
    private MainActivity main;
    private HomeFragment news;

    /** The six fixed channels and the saved 财经, 教育: the news tab of a fresh MainActivity. */
    private void startWithSavedMenu() throws Exception {
        Backend.start();
        String menu = "[{\"id\":\"286\",\"name\":\"推荐\"},{\"id\":\"285\",\"name\":\"本地\"},{\"id\":\"1\",\"name\":\"政情\"},"
                + "{\"id\":\"2\",\"name\":\"公益\"},{\"id\":\"3\",\"name\":\"活动\"},{\"id\":\"7\",\"name\":\"专题\"},"
                + "{\"id\":\"288\",\"name\":\"财经\"},{\"id\":\"289\",\"name\":\"教育\"}]";
        // commit writes synchronously, so the menu is in place before MainActivity is built on the
        // next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit().putString("Menu", menu).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up by its tag only after the wait, since it may be added after
        // setup returns.
        Backend.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("新闻") != null);
        news = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("新闻");
    }

    private String clickOpens(int id) {
        news.getView().findViewById(id).performClick();
        // Each call takes the next recorded intent, so consecutive calls each see only their own
        // click.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void channelsWeatherButtonsAndChannelEditing() throws Exception {
        startWithSavedMenu();
        TabLayout tabs = news.getTabLayout();
        // Six fixed channels plus two saved ones make 8 tabs. Index 5 is the last fixed channel,
        // 专题, and 6 and 7 are the saved 财经 and 教育.
        assertEquals(8, tabs.getTabCount());
        assertEquals("专题", tabs.getTabAt(5).getText().toString());
        assertEquals("财经", tabs.getTabAt(6).getText().toString());
        assertEquals("教育", tabs.getTabAt(7).getText().toString());
        TextView weather = (TextView) news.getView().findViewById(R.id.weather);
        Backend.idleUntil(() -> weather.getText().toString().equals("28℃"));

        assertEquals(SearchActivity.class.getName(), clickOpens(R.id.search));
        assertEquals(WeatherActivity.class.getName(), clickOpens(R.id.yun));
        assertEquals(BaoliaoActivity.class.getName(), clickOpens(R.id.baoliao));
        news.getView().findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditMenuActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The support library puts a fragment's index in the upper bits of a request started from
        // a fragment, so masking with 0xffff recovers 3.
        assertEquals(3, edit.requestCode & 0xffff);

        EditMenuActivity editor = Robolectric.buildActivity(EditMenuActivity.class, edit.intent).setup().get();
        GridView others = (GridView) editor.findViewById(R.id.other_grid);
        // The other grid must offer exactly one channel. Clicking position 0 moves it into the
        // chosen list.
        Backend.idleUntil(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1);
        others.performItemClick(null, 0, 0);
        editor.onBackPressed();
        // Delivering RESULT_OK to main makes the tabs rebuild from the edited menu: 8 becomes 9,
        // and the added 健康 lands at index 8.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(9, tabs.getTabCount());
        assertEquals("健康", tabs.getTabAt(8).getText().toString());
    }

    private ListView listOf(int tab) throws Exception {
        ViewPager pager = news.getViewPager();
        pager.setCurrentItem(tab);
        // getItem must return the fragment the pager shows, because the wait below needs that
        // fragment's view and filled list.
        Fragment channel = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        Backend.idleUntil(() -> channel.getView() != null && ((ListView) channel.getView().findViewById(R.id.list)).getAdapter() != null
                && ((ListView) channel.getView().findViewById(R.id.list)).getAdapter().getCount() > 0);
        return (ListView) channel.getView().findViewById(R.id.list);
    }

    private static String title(ListView list, int row) {
        // A row is built through the adapter with no recycled view, so it works even when the list
        // has not laid out its children.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void localWelfareAndMenuChannelsFillTheirLists() throws Exception {
        startWithSavedMenu();
        // Tabs 1 and 3 are the fixed 本地 and 公益, and 6 is the saved 财经, so fixed and menu channels
        // are both covered.
        ListView local = listOf(1);
        assertEquals(5, local.getAdapter().getCount());
        assertEquals("奎文区老旧小区改造进入收尾阶段", title(local, 0));
        ListView welfare = listOf(3);
        assertEquals(3, welfare.getAdapter().getCount());
        assertEquals("无偿献血进社区", title(welfare, 0));
        ListView finance = listOf(6);
        assertEquals(2, finance.getAdapter().getCount());
        assertEquals("上半年全市外贸进出口增长一成", title(finance, 0));
    }
}
