package com.example.sdtz.smapull.View.First;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void splashOpensMainWithItsTabsAndChannels() throws Exception {
        Backend.start();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The timer's path starts MainActivity and finishes the splash; the error path only starts it.
        Backend.idleUntil(() -> first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabHost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        Backend.idleUntil(() -> main.findViewById(R.id.pst) != null);
        TabLayout channels = (TabLayout) main.findViewById(R.id.pst);
        assertEquals("推荐", channels.getTabAt(0).getText().toString());
        assertEquals("专题", channels.getTabAt(5).getText().toString());
    }
}
