/*
 * Searches for 风筝 and checks the results and the search history. The search fills the result list
 * and hides the history. Tapping a result opens MainContentActivity with that item's id. A second
 * SearchActivity then reads the history from the search_history preferences, and tapping its row
 * searches again without adding a duplicate entry.
 */
package com.example.sdtz.smapull.View.Search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchShowsResultsAndKeepsTheHistory() throws Exception {
        Backend.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("风筝");
        activity.findViewById(R.id.search).performClick();
        ListView results = (ListView) activity.findViewById(R.id.result_list);
        Backend.idleUntil(() -> results.getAdapter() != null);
        assertEquals(4, results.getAdapter().getCount());
        assertEquals("直播回放：国际风筝会开幕式", ((News) results.getAdapter().getItem(0)).getTitle());
        // The history panel must be hidden while results are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.history_view).getVisibility());
        // Position 3 is the fourth result, whose id must be 1002 in the intent.
        results.performItemClick(results, 3, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));

        // the history survives on the device and searches again from its row
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.history_list);
        // The single earlier search gives exactly one history row.
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("风筝", ((TextView) row.findViewById(R.id.tv_historyname)).getText().toString());
        // Tapping the history row runs the same search again and fills a fresh result list.
        history.performItemClick(row, 0, 0);
        ListView againResults = (ListView) again.findViewById(R.id.result_list);
        Backend.idleUntil(() -> againResults.getAdapter() != null);
        assertEquals(4, againResults.getAdapter().getCount());
        // Searching the same term again must not add a second history entry.
        assertEquals(1, history.getAdapter().getCount());
        // Mode 0 is MODE_PRIVATE, the same preferences file the new activity reads its history
        // from.
        assertTrue(again.getSharedPreferences("search_history", 0).getString("history", "").contains("风筝"));
    }
}
