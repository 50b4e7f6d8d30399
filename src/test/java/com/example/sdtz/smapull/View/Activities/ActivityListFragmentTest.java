/*
 * Hosts ActivityListFragment in a bare FragmentActivity and waits for its three activities from
 * the test Backend. It checks one row's title, address and places text. Tapping that row starts
 * HuodongContentActivity, which is built from the started intent and checked for the same
 * activity's date, places text and hidden sign-up button.
 */
package com.example.sdtz.smapull.View.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.HuodongContent.HuodongContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

    @Test
    public void listRowOpensTheActivityDetail() throws Exception {
        Backend.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityListFragment fragment = new ActivityListFragment();
        // commitNow runs the transaction immediately, so the fragment's view exists on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be checked without
        // laying out the list.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("城市定向越野赛", text(row, R.id.title));
        assertEquals("地点：白浪河湿地公园", text(row, R.id.address));
        // places text: a count while places are left, else the end
        assertEquals("活动已结束", text(row, R.id.num));
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.num).matches("还剩\\d+个名额"));

        // Row 2 is the activity with no places left, so the detail screen checked below belongs to
        // that activity.
        list.performItemClick(row, 2, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HuodongContentActivity.class.getName(), next.getComponent().getClassName());
        HuodongContentActivity detail = Robolectric.buildActivity(HuodongContentActivity.class, next).setup().get();
        Backend.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.title).equals("城市定向越野赛"));
        assertEquals("活动日期 : 2019-06-01", text(detail.getWindow().getDecorView(), R.id.start_date));
        // no places left: sign-up is hidden
        assertEquals("活动已结束", text(detail.getWindow().getDecorView(), R.id.num));
        assertEquals(View.GONE, detail.findViewById(R.id.upload).getVisibility());
    }

    /**
     * The id must name a TextView inside parent, or the cast or the call on a missing view fails
     * the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
