/*
 * Runs the topic list fragment in a bare host activity against the Backend stub. A load-more pull
 * extends the first page of 50 by one item, and detach and attach restore the first page. Tapping
 * a row opens the topic's URL, even while a pull-down reload is pending. The topic content screen
 * loads that URL, and its WebViewClient intercepts requests to blocked hosts with an empty
 * response while letting other hosts through.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuantiListFragmentTest {

    @Test
    public void topicOpensItsPageWhichBlocksAdHosts() throws Exception {
        Backend.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhuantiListFragment fragment = new ZhuantiListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView first = (ListView) fragment.getView().findViewById(R.id.list);
        Backend.idleUntil(() -> first.getAdapter() != null);
        // The first page holds 50 topics; one load-more pull brings a single extra topic, making
        // 51.
        assertEquals(50, first.getAdapter().getCount());
        Object firstPage = first.getAdapter();
        DianboContentActivityTest.pull(fragment.getView().findViewById(R.id.smart), -400);
        Backend.idleUntil(() -> first.getAdapter() != firstPage);
        assertEquals(51, first.getAdapter().getCount());

        // a revisited channel (the home pager rebuilds its view) shows the first page again
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // After reattaching, the list holds the first page of 50 again, not the 51 loaded before.
        assertEquals(50, list.getAdapter().getCount());

        // A real row view is passed here, while the later tap passes null, so both click paths
        // open the same topic.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("http://m.citynews.example/zt/kite.html", next.getStringExtra("url"));
        // a row tapped while a pull-down reload waits for its answer opens that row's topic
        DianboContentActivityTest.pull(fragment.getView().findViewById(R.id.smart), 400);
        // The tap comes right after the pull-down and before any wait, so the list still holds the
        // rows it showed and the same URL is opened.
        list.performItemClick(null, 0, 0);
        assertEquals(next.getStringExtra("url"), shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        ZhuantiContentActivty page = Robolectric.buildActivity(ZhuantiContentActivty.class, next).setup().get();
        assertEquals("专题", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://m.citynews.example/zt/kite.html", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, "http://ads.citynews.example/banner.js");
        assertNotNull(blocked);
        // A blocked host gets a non-null response with no data, so the WebView receives an empty
        // body instead of fetching it.
        assertNull(blocked.getData());
        // Host matching ignores letter case in both scheme and host.
        assertNotNull(client.shouldInterceptRequest(webView, "HTTP://Pos.Baidu.com/s?x=1"));
        // Unblocked hosts return null, which lets the WebView load them normally.
        assertNull(client.shouldInterceptRequest(webView, "http://img.citynews.example/material/z/701.png"));
        // A longer host name that only ends in the same letters as a blocked host is not blocked.
        assertNull(client.shouldInterceptRequest(webView, "http://notdoubleclick.net/x.js"));
    }
}
