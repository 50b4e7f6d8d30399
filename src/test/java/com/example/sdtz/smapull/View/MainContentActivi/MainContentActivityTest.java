/*
 * Checks the article screen for id 1001 in channel 286. The list's first row is a header with the
 * title, the time and source line, and a WebView whose HTML holds the article picture. The rows
 * after it are related items of the column. The test also checks that the article's tag is added
 * to the stored keywords. The second test binds a video row again without a picture, using
 * HomeFragmentTest helpers, and expects its image to be cleared.
 */
package com.example.sdtz.smapull.View.MainContentActivi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Home.HomeFragmentTest;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.storage.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainContentActivityTest {

    @Test
    public void articleShowsContentPictureRelatedItemsAndKeepsItsTag() throws Exception {
        Backend.start();
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Seeded so the last assertion shows the tag is added after the existing entry, giving 文旅
        // then 交通, rather than replacing it.
        prefs.put("keywords", "文旅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class)
                .putExtra("id", "1001").putExtra("state", "0").putExtra("channel", "286");
        MainContentActivity activity = Robolectric.buildActivity(MainContentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // More than one row means the related items have arrived as well as the header.
        Backend.idleUntil(() -> list.getAdapter().getCount() > 1);

        // Row 0 is built with no recycled view, so its title, time and WebView come straight from
        // the adapter.
        View head = list.getAdapter().getView(0, null, list);
        assertEquals("城区新增三条公交线路 下月起试运行", ((TextView) head.findViewById(R.id.title)).getText().toString());
        assertEquals("2019-06-20 08:30:00  城市日报", ((TextView) head.findViewById(R.id.time)).getText().toString());
        String html = shadowOf((WebView) head.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message, so a mismatch prints the whole markup. The
        // picture must appear as an img tag at full width.
        assertTrue(html, html.contains("<img height=\"auto\"; width=\"100%\" src='http://img.citynews.example/material/n/1001a.png' />"));
        // the related items of column 286 below the head
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("风筝广场夜景灯光秀今晚开演", ((News) list.getAdapter().getItem(1)).getTitle());
        assertEquals("文旅,交通", prefs.get("keywords"));
    }

    @Test
    public void aRelatedVideoRowBoundAgainWithoutPictureDropsTheOldOne() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding again with no picture must leave the row's image with a null drawable.
        assertNull(HomeFragmentTest.rebindPicture(new NewsAdapter(HomeFragmentTest.videoRows(), host)).getDrawable());
    }
}
