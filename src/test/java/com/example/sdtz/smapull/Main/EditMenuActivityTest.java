/*
 * Drives EditMenuActivity against the test Backend. After both channel grids load, a tap in the
 * lower grid moves a channel up and a tap on a fixed upper tab moves nothing. Pressing back then
 * finishes with RESULT_OK after writing the upper grid to the wfconfig preferences as a Menu
 * array.
 */
package com.example.sdtz.smapull.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditMenuActivityTest {

    @Test
    public void movedChannelsAreSavedAsMenuAndReturnOk() throws Exception {
        Backend.start();
        EditMenuActivity activity = Robolectric.buildActivity(EditMenuActivity.class).setup().get();
        GridView mine = (GridView) activity.findViewById(R.id.my_grid), other = (GridView) activity.findViewById(R.id.other_grid);
        // The grids get adapters only after the HTTP answer reaches the main looper, so no count
        // is read before this wait.
        Backend.idleUntil(() -> mine.getAdapter() != null);
        assertEquals(6, mine.getAdapter().getCount());
        assertEquals(3, other.getAdapter().getCount());

        other.performItemClick(other, 1, 1); // 教育 moves up
        mine.performItemClick(mine, 2, 2); // a fixed tab stays
        // Six plus one makes seven above and three minus one makes two below, so only the first
        // tap moved a channel.
        assertEquals(7, mine.getAdapter().getCount());
        assertEquals(2, other.getAdapter().getCount());
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The saved JSON is read back as Menu[]. The six kept channels stay in order and the moved
        // one is appended at index 6.
        Menu[] saved = new Gson().fromJson(activity.getSharedPreferences("wfconfig", 0).getString("Menu", null), Menu[].class);
        assertEquals(7, saved.length);
        assertEquals("政情", saved[2].getName());
        assertEquals("289", saved[6].getId());
        assertEquals("教育", saved[6].getName());
    }
}
