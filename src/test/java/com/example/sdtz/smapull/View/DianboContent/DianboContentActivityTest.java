/*
 * Tests DianboContentActivity, a column's media list opened with an id and a heading. A one-item
 * column stays at one item after a load-more drag, while a column with a full first page of 20
 * grows to 22. pull is the shared drag helper that the report and column tests use to trigger
 * refresh or load-more on a refresh layout.
 */
package com.example.sdtz.smapull.View.DianboContent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DianboContentActivityTest {

    @Test
    public void columnListsItsVideosAndLoadMoreAppends() throws Exception {
        Backend.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DianboContentActivity.class)
                .putExtra("id", "301").putExtra("head", "城市之声");
        DianboContentActivity page = Robolectric.buildActivity(DianboContentActivity.class, start).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertEquals("城市之声", ((TextView) page.findViewById(R.id.headText)).getText().toString());
        // Column 301 has a single item, and its content field holds the media URL.
        assertEquals(1, list.getAdapter().getCount());
        News item = (News) list.getAdapter().getItem(0);
        assertEquals("城市之声：早间新闻", item.getTitle());
        assertEquals("http://vod.citynews.example/r/30101.mp3", item.getContent());

        // A new adapter instance, not a new count, shows that the load-more answer was bound. The
        // count and the first item stay the same.
        Object firstPage = list.getAdapter();
        pull(page.findViewById(R.id.smart), -400);
        Backend.idleUntil(() -> list.getAdapter() != firstPage);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(item, list.getAdapter().getItem(0));

        // a longer column: load-more goes on right after the first page
        start.putExtra("id", "53").putExtra("head", "城市新闻");
        // The intent is reused with id and head replaced, so this second screen opens column 53.
        DianboContentActivity news = Robolectric.buildActivity(DianboContentActivity.class, start).setup().get();
        ListView rows = (ListView) news.findViewById(R.id.list);
        Backend.idleUntil(() -> rows.getAdapter() != null);
        Object page1 = rows.getAdapter();
        // A full page of 20 lets load-more fetch the next page, which adds the remaining 2 rows.
        // They are ordered by date, so row 19 is 6月1日 and row 20 is 5月31日.
        assertEquals(20, rows.getAdapter().getCount());
        pull(news.findViewById(R.id.smart), -400);
        Backend.idleUntil(() -> rows.getAdapter() != page1);
        assertEquals(22, rows.getAdapter().getCount());
        assertEquals("城市新闻 6月1日", ((News) rows.getAdapter().getItem(19)).getTitle());
        assertEquals("城市新闻 5月31日", ((News) rows.getAdapter().getItem(20)).getTitle());
    }

    /** Drags the refresh layout: dy > 0 pulls down from the top, dy < 0 pulls up from the list's end. */
    public static void pull(View layout, float dy) {
        // The loop runs only when dy is negative. It moves the layout's list child to its last
        // item so the layout sees the list at its end.
        for (int i = 0; dy < 0 && i < ((ViewGroup) layout).getChildCount(); i++) {
            if (((ViewGroup) layout).getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) ((ViewGroup) layout).getChildAt(i);
                list.setSelection(list.getCount() - 1);
                // Idling the main looper applies the new selection before the drag starts.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // All three events share one time stamp. Down is at y 300, and move and up are at 300 +
        // dy, so dy 400 ends at 700 and dy -400 ends at -100.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}
