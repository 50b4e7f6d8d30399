/*
 * Runs the person-news fragment in a bare host activity against the Backend stub. A ViewPager
 * switches between two people, and a single news ListView shows the current person's paged news,
 * loaded 20 at a time and extended by a load-more pull. The first test also covers detach and
 * attach, which must restart paging from page one, and a tap on the second person's head, which
 * opens the profile screen. The second test swipes to the second person before the first page has
 * arrived and only needs the list to receive an adapter.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhengQingFragmentTest {

    @Test
    public void twoPersonPagesWithTheirPagedNewsAndTheProfile() throws Exception {
        Backend.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhengQingFragment fragment = new ZhengQingFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView first = (ListView) fragment.getView().findViewById(R.id.listview);
        Backend.idleUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 20);
        assertEquals("张三检查防汛准备工作", ((News) first.getAdapter().getItem(0)).getTitle());
        assertEquals("张三到高新区调研重点项目建设", ((News) first.getAdapter().getItem(1)).getTitle());
        // A load-more pull appends the second page, taking the list from 20 to 22 rows.
        assertEquals(22, pullUp(fragment).getAdapter().getCount());

        // a revisited channel (the home pager rebuilds its view) pages again from the start
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Reattaching rebuilds the view, so the list is looked up again below instead of reusing
        // the old one.
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Paging restarts after reattaching: the first page of 20 is shown again and one pull
        // gives 22, not a third page.
        assertEquals(22, pullUp(fragment).getAdapter().getCount());

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vpzq);
        pager.setCurrentItem(1);
        // The second person has only two news items, and both the count and the first title are
        // polled, since the old list may still be showing.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 2
                && ((News) list.getAdapter().getItem(0)).getTitle().equals("李四会见来访企业代表团"));
        assertEquals("李四主持召开全市安全生产工作会议", ((News) list.getAdapter().getItem(1)).getTitle());

        // Child fragment 1 is the second person's page; its head view starts the profile with type
        // "2".
        Fragment second = fragment.getChildFragmentManager().getFragments().get(1);
        second.getView().findViewById(R.id.head).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("type"));
        ZhengQingContentActiviy profile = Robolectric.buildActivity(ZhengQingContentActiviy.class, next).setup().get();
        // The profile title comes from the tqy string resource, so it is compared through
        // getString rather than as literal text.
        assertEquals(profile.getString(R.string.tqy), ((TextView) profile.findViewById(R.id.headTitle)).getText().toString());
    }

    @Test
    public void swipingBeforeTheFirstPageArrivesLoadsTheSecondPerson() throws Exception {
        Backend.start();
        ZhengQingFragment fragment = new ZhengQingFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((ViewPager) fragment.getView().findViewById(R.id.vpzq)).setCurrentItem(1);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        // There is no content check; the test passes once an adapter is set and fails by timeout
        // otherwise.
        Backend.idleUntil(() -> list.getAdapter() != null);
    }

    /** Pulls the list up (load-more) and waits for the next page. */
    private static ListView pullUp(Fragment fragment) throws Exception {
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        // Completion is detected by the adapter being replaced, so the helper works whatever the
        // new count is.
        Object before = list.getAdapter();
        DianboContentActivityTest.pull(fragment.getView().findViewById(R.id.smart), -400);
        Backend.idleUntil(() -> list.getAdapter() != before);
        return list;
    }
}
