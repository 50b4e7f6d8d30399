/*
 * Runs the report tab inside MainActivity. Switching the tab host to tab 1 creates
 * BaoliaoFragment, whose list is paged and refreshed by drags and opens report 502 on a tap. Its
 * upload button sends the user to login first and then to photos. The test reuses the drag,
 * row-lookup and started-activity helpers of the other report tests.
 */
package com.example.sdtz.smapull.View.Baoliao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivityTest;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Video.VideosFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoliaoFragmentTest {

    @Test
    public void reportTabPagesRefreshesOpensAReportAndUploads() throws Exception {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(1);
        // The tab's fragment is added through the fragment manager after the tab switch, so the
        // test waits until it can be found.
        Backend.idleUntil(() -> VideosFragmentTest.find(main.getSupportFragmentManager(), BaoliaoFragment.class) != null);
        View root = VideosFragmentTest.find(main.getSupportFragmentManager(), BaoliaoFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        int rows = list.getAdapter().getCount();

        // These are the same two drags as in BaoliaoActivityTest: up at the end to page and down
        // at the top to refresh, each awaiting a new adapter.
        for (float dy : new float[] {-400, 400}) {
            Object shown = list.getAdapter();
            list.setSelection(dy < 0 ? rows - 1 : 0);
            shadowOf(Looper.getMainLooper()).idle();
            DianboContentActivityTest.pull(root.findViewById(R.id.smart), dy);
            Backend.idleUntil(() -> list.getAdapter() != shown);
            assertEquals(rows, list.getAdapter().getCount());
        }
        int report = BaoliaoActivityTest.position(list, "502");
        list.performItemClick(null, report, 0);
        assertEquals("502", VideosFragmentTest.next(main, BaoliaoContentActivity.class).getStringExtra("id"));

        root.findViewById(R.id.upload).performClick();
        VideosFragmentTest.next(main, LoginActivity.class);
        // The default login signs in an account that gets past phone binding, so the second tap
        // reaches PhotoActivity.
        Backend.login();
        root.findViewById(R.id.upload).performClick();
        VideosFragmentTest.next(main, PhotoActivity.class);
    }
}
