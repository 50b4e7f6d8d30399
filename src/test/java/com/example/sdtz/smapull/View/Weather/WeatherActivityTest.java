/*
 * Builds the weather screen against the Backend stub and waits for its forecast list. It then
 * checks the city title, today's temperature and conditions, the five rows, and the text format of
 * one day's row.
 */
package com.example.sdtz.smapull.View.Weather;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Test
    public void forecastShowsTodayAndADayPerRow() throws Exception {
        Backend.start();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertEquals("潍坊", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        assertEquals("28℃", ((TextView) activity.findViewById(R.id.tem)).getText().toString());
        assertEquals("晴", ((TextView) activity.findViewById(R.id.wea)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());
        String third = (String) list.getAdapter().getItem(2);
        // A row reads as date, two spaces, weekday, two spaces, conditions, two spaces, then the
        // low-to-high range, for example "…  星期三  雷阵雨  20℃ ~ 28℃". The row text is passed as the
        // assertion message so a mismatch shows it.
        assertTrue(third, third.matches("\\d{4}-\\d\\d-\\d\\d  星期.  雷阵雨  20℃ ~ 28℃"));
    }
}
