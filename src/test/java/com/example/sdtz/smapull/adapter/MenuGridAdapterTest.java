/*
 * Checks MenuGridAdapter with eight menus. With the lock flag on, the first six items are
 * disabled. The selected item shows blank text until removeSelected takes it out and the items
 * after it move up one place.
 */
package com.example.sdtz.smapull.adapter;

import static org.junit.Assert.*;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuGridAdapterTest {

    /**
     * convertView is null, so every call inflates a fresh row, and no state carries over from an
     * earlier getView call.
     */
    private static TextView item(MenuGridAdapter adapter, int position) {
        return (TextView) adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.text_item);
    }

    @Test
    public void firstSixLockedAndTheSelectedItemBlankedThenRemoved() {
        ArrayList<Menu> menus = new ArrayList<>();
        // The eight names serve as both id and name, at positions 0 to 7.
        for (String name : "推荐 本地 政情 公益 活动 专题 财经 教育".split(" ")) {
            Menu menu = new Menu();
            menu.setId(name);
            menu.setName(name);
            menus.add(menu);
        }
        MenuGridAdapter locked = new MenuGridAdapter(RuntimeEnvironment.getApplication(), menus, true);
        // Position 5 is the last of the six locked items (0 to 5), and position 6 is the first
        // enabled one.
        assertFalse(item(locked, 5).isEnabled());
        assertTrue(item(locked, 6).isEnabled());
        // When the flag is false, even position 0 stays enabled.
        assertTrue(item(new MenuGridAdapter(RuntimeEnvironment.getApplication(), menus, false), 0).isEnabled());

        locked.setSelectedPosition(6);
        // Only the selected row is blanked; the row after it keeps its own text.
        assertEquals("", item(locked, 6).getText().toString());
        assertEquals("教育", item(locked, 7).getText().toString());
        locked.removeSelected();
        // Eight items less the removed one leaves seven, and 教育, which was at index 7, moves to
        // index 6.
        assertEquals(7, locked.getCount());
        assertEquals("教育", locked.getMenuAt(6).getName());
    }
}
