/*
 * Checks the service tab against the stub's data. It opens the tab, waits for the column list and
 * checks the counts and names of its columns and entries. It then clicks one entry's icon and
 * checks that WebOutlinkActivity is started with that entry's link and title as extras.
 */
package com.example.sdtz.smapull.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuwuFragmentTest {

    @Test
    public void serviceTabListsColumnsAndOpensOutlink() throws Exception {
        // A new stub is started so that data changed by other tests does not affect the counts
        // checked here.
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabHost);
        // Tab index 3 is the fourth tab, counting from 0.
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        // The list is looked up again on each pass, because it exists only after the tab's
        // fragment has been created.
        Backend.idleUntil(() -> main.findViewById(R.id.fuwu_list) != null
                && ((ListView) main.findViewById(R.id.fuwu_list)).getChildCount() > 0);
        ListView columns = (ListView) main.findViewById(R.id.fuwu_list);
        // The adapter count covers all columns, not just the rows already laid out.
        assertEquals(3, columns.getAdapter().getCount());
        View first = columns.getChildAt(0);
        assertEquals("便民服务", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        GridView grid = (GridView) first.findViewById(R.id.grid_fuwu);
        assertEquals(4, grid.getAdapter().getCount());

        // Index 1 is the second entry of the first column.
        View entry = grid.getChildAt(1);
        assertEquals("社保查询", ((TextView) entry.findViewById(R.id.tv_name)).getText().toString());
        // The click is on the icon view, not on the grid row.
        entry.findViewById(R.id.im_ic).performClick();
        // getNextStartedActivity returns the intent from the click and removes it from the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebOutlinkActivity.class.getName(), next.getComponent().getClassName());
        // The link and the title are passed as separate extras, under the keys "outLink" and
        // "title".
        assertEquals("http://m.citynews.example/fw/sb.html", next.getStringExtra("outLink"));
        assertEquals("社保查询", next.getStringExtra("title"));
    }
}
