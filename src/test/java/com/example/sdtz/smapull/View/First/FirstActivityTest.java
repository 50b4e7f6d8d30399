/*
 * Tests FirstActivity, the splash screen. It must finish and start MainActivity, whose five-tab
 * host and channel strip from the test Backend are then checked. A tap on a splash image that
 * carries a link must start WebContentActivity, and MainActivity must be started as well.
 */
package com.example.sdtz.smapull.View.First;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void splashOpensMainWithItsTabsAndChannels() throws Exception {
        Backend.start();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The timer's path and the error path both start MainActivity and finish the splash.
        Backend.idleUntil(() -> first.isFinishing());
        // getNextStartedActivity takes the intent out of the shadow's list, so it is read only
        // once.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabHost);
        // The host has five bottom tabs. The channel strip comes later with the channel list,
        // hence the wait below.
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        Backend.idleUntil(() -> main.findViewById(R.id.pst) != null);
        TabLayout channels = (TabLayout) main.findViewById(R.id.pst);
        assertEquals("推荐", channels.getTabAt(0).getText().toString());
        assertEquals("专题", channels.getTabAt(5).getText().toString());
    }

    @Test
    public void tapOnALinkedImageOpensThePageAboveMain() throws Exception {
        Backend.start();
        FirstActivity first = null;
        Intent next = null;
        // The image is picked at random; a splash whose image takes no tap is closed and tried again.
        for (int i = 0; i < 30 && next == null; i++) {
            ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
            FirstActivity splash = first = controller.get();
            View welcome = splash.findViewById(R.id.welcome);
            // Waits until the image's click listener is no longer the splash activity itself,
            // which marks the chosen image as wired up.
            Backend.idleUntil(() -> shadowOf(welcome).getOnClickListener() != splash);
            welcome.performClick();
            // The intent started by the tap, or null when the chosen image has no link.
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                controller.destroy();
            }
        }
        // The page lies above MainActivity and the splash is gone, so back from the page reaches main.
        assertTrue(first.isFinishing());
        assertEquals(WebContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.citynews.example/zt/kite.html", next.getStringExtra("url"));
        // Once the web page's intent has been taken, the remaining started intent is
        // MainActivity's.
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
