/*
 * Formats a publish time relative to a given "now", merges two lists into a new one, and shows a
 * short toast.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Small helpers of the list screens: a publish time as short relative text, the merge of two
 * lists, and a toast.
 */
public class DateFormatter {

    /**
     * Both times are "yyyy-MM-dd HH:mm:ss": now is the current time, time the item's. Under a
     * minute gives "刚刚", then "N分钟前", "N小时前", "N天前" up to a week, and older items show
     * their date as "MM-dd".
     */
    public String format(String now, String time) throws ParseException {
        // A fresh formatter per call, because SimpleDateFormat is not thread-safe. Both times are
        // parsed in the same default zone, so the difference is zone-independent.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = format.parse(now);
        Date date = format.parse(time);
        // Integer division truncates: 119 minutes gives "1小时前" and 1500 minutes gives "1天前". A
        // time in the future yields a negative count, which falls into "刚刚".
        long minutes = (nowDate.getTime() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // From seven days on the year is dropped, so items from different years with the same
        // month and day look alike.
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /** A new list: all of a, then all of b. */
    public <T> List<T> merge(List<T> a, List<T> b) {
        List<T> list = new ArrayList<>();
        list.addAll(a);
        list.addAll(b);
        return list;
    }

    public void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
