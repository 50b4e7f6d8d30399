/*
 * Exercises the external-link web screen. In the first test, the title and URL come from extras,
 * links load inside the same WebView, the back key walks WebView history before closing the
 * screen, and every share platform toasts a failure when its client is missing. In the second
 * test, tel: links are handed to another activity and a volume key press through the WebView's key
 * listener raises the music stream exactly one step. Robolectric's WebView lacks real history and
 * key dispatch, so the test fills the history and calls the listener itself.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebOutlinkActivityTest {

    @Test
    public void pageBackThroughHistoryAndSharePlatforms() {
        // The same URL is passed as both outLink and url, so the loaded address does not tell the
        // two extras apart.
        String vote = "http://m.citynews.example/h5/vote.html", test = "http://m.citynews.example/h5/test.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOutlinkActivity.class)
                .putExtra("title", "“最美家乡”摄影大赛投票").putExtra("type", "no").putExtra("outLink", vote).putExtra("url", vote);
        WebOutlinkActivity activity = Robolectric.buildActivity(WebOutlinkActivity.class, intent).setup().get();
        assertEquals("“最美家乡”摄影大赛投票", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(vote, shadowOf(webView).getLastLoadedUrl());

        // a link stays in the page; back returns to the first page, then closes the screen
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, test));
        // Returning true from shouldOverrideUrlLoading while the last loaded URL changes shows the
        // client loads the link into this WebView itself.
        assertEquals(test, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own: record the two pages as a WebView does
        shadowOf(webView).pushEntryToHistory(vote);
        shadowOf(webView).pushEntryToHistory(test);
        // With two history entries, back is consumed (returns true) and steps back to the vote
        // page without finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(vote, webView.getUrl());
        assertFalse(activity.isFinishing());
        // At the first page there is no history left, so the same key closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.share_web).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        for (int id : new int[] {R.id.weixin, R.id.pengyou, R.id.qq, R.id.weibo, R.id.kongjian}) {
            // The count taken before each click shows every platform shows exactly one toast, not
            // just that the latest toast matches.
            int toasts = ShadowToast.shownToastCount();
            View platform = popup.getContentView().findViewById(id);
            platform.performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("分享失败：未安装该平台的客户端", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dialLinksLeaveThePageAndAVolumePressStepsOnce() {
        // No title or type extras are given, so this screen setup relies only on "url".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOutlinkActivity.class).putExtra("url", "http://m.citynews.example/h5/test.html");
        WebOutlinkActivity activity = Robolectric.buildActivity(WebOutlinkActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:05368888888"));
        // The dial link is not loaded in the page; an activity is started whose data is the
        // unchanged tel: URI.
        assertEquals("tel:05368888888", shadowOf(activity).getNextStartedActivity().getDataString());

        // Robolectric's WebView hands keys to no listener: call the one the screen set
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 gives a known base for the one-step check.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Both the down and up events are consumed (return true), yet the volume rises only once,
        // from 7 to 8, so only one of the two steps it.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(action, KeyEvent.KEYCODE_VOLUME_UP)));
        }
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
