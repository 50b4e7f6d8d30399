/*
 * Checks DateFormatter's relative-time labels against a fixed now, and its list merge.
 */
package com.example.sdtz.smapull.Tool;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void formatGivesEachRangeItsText() throws Exception {
        DateFormatter f = new DateFormatter();
        // Each pair straddles a boundary: 59 s against 60 s, 3599 s against 3600 s, 86399 s
        // against 86400 s, and just under 7 days against exactly 7 days, where the label turns
        // into month-day.
        String now = "2019-06-20 12:00:00";
        assertEquals("刚刚", f.format(now, "2019-06-20 11:59:01"));
        assertEquals("1分钟前", f.format(now, "2019-06-20 11:59:00"));
        assertEquals("59分钟前", f.format(now, "2019-06-20 11:00:01"));
        assertEquals("1小时前", f.format(now, "2019-06-20 11:00:00"));
        assertEquals("23小时前", f.format(now, "2019-06-19 12:00:01"));
        assertEquals("1天前", f.format(now, "2019-06-19 12:00:00"));
        assertEquals("6天前", f.format(now, "2019-06-13 12:00:01"));
        assertEquals("06-13", f.format(now, "2019-06-13 12:00:00"));
    }

    @Test
    public void mergeKeepsAllOfTheFirstListThenTheSecond() {
        // new1 appears twice in the result, so merge concatenates the lists and does not drop
        // duplicates.
        assertEquals(Arrays.asList("new1", "new2", "old1", "new1"),
                new DateFormatter().merge(Arrays.asList("new1", "new2"), Arrays.asList("old1", "new1")));
    }
}
