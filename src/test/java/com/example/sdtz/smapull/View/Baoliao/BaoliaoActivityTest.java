/*
 * Tests the report list in BaoliaoActivity against the test Backend. Pull-up paging and pull-down
 * refreshing must keep the row count, and a tapped row opens BaoliaoContentActivity with its id.
 * Each report's JSON is parsed for avatar, pictures and video, and the upload button walks through
 * login and phone binding. open and position are shared with the other report tests, while the
 * drag and next-activity helpers come from DianboContentActivityTest and VideosFragmentTest.
 */
package com.example.sdtz.smapull.View.Baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivityTest;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Video.VideosFragmentTest;
import com.example.sdtz.smapull.storage.UserPrefs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoliaoActivityTest {
    /**
     * The picture URLs in the Backend's report data share this prefix.
     */
    private static final String IMG = "http://img.citynews.example/material/";

    /**
     * Starts the Backend and waits until the list has an adapter, so callers get a screen whose
     * first page is already bound.
     */
    static BaoliaoActivity open() throws Exception {
        Backend.start();
        BaoliaoActivity activity = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        return activity;
    }

    /**
     * Finds a report's row by its Hours id rather than by a fixed index. It throws AssertionError
     * when no row matches.
     */
    public static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Hours) list.getAdapter().getItem(i)).getId().equals(id)) return i;
        }
        throw new AssertionError("no report " + id);
    }

    @Test
    public void listPagesRefreshesAndOpensAReport() throws Exception {
        BaoliaoActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        int rows = list.getAdapter().getCount();
        View row = list.getAdapter().getView(position(list, "501"), null, list);
        assertEquals("白浪河畔", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertEquals("北宫街与新华路路口往东一段路灯连续三天不亮，晚上走路很不安全。", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // A dy of -400 drags up from the list's end to load more, and +400 drags down from the top
        // to refresh. The unchanged count afterwards shows that neither drag added or dropped
        // rows.
        for (float dy : new float[] {-400, 400}) {
            // The adapter in use before the drag; once a different adapter instance appears, the
            // answer has been bound.
            Object shown = list.getAdapter();
            list.setSelection(dy < 0 ? rows - 1 : 0);
            // Idling the main looper applies the selection before any touch events are sent.
            shadowOf(Looper.getMainLooper()).idle();
            DianboContentActivityTest.pull(activity.findViewById(R.id.smart), dy);
            Backend.idleUntil(() -> list.getAdapter() != shown);
            assertEquals(rows, list.getAdapter().getCount());
        }

        // The row view is passed as null, so only the position picks the report.
        list.performItemClick(null, position(list, "503"), 0);
        assertEquals("503", VideosFragmentTest.next(activity, BaoliaoContentActivity.class).getStringExtra("id"));
        // a row tapped while a pull-down refresh waits for its answer opens that row's report
        DianboContentActivityTest.pull(activity.findViewById(R.id.smart), 400);
        list.performItemClick(null, position(list, "501"), 0);
        assertEquals("501", VideosFragmentTest.next(activity, BaoliaoContentActivity.class).getStringExtra("id"));
    }

    @Test
    public void parseReadsAvatarObjectOrArrayPicsNullOrArrayAndVideolog() throws Exception {
        // Report 501 has an avatar object and two pictures but no video mark. getContentPics gives
        // the pictures in list-to-string form.
        ListView list = (ListView) open().findViewById(R.id.listview);
        Hours pictures = (Hours) list.getAdapter().getItem(position(list, "501"));
        assertEquals(IMG + "a/368.png", pictures.getUserPic());
        assertEquals("[" + IMG + "c/501a.png, " + IMG + "c/501b.png]", pictures.getContentPics());
        assertNull(pictures.getVideoLogo());

        // Report 503 has no avatar, a video mark of 1 and a video URL, and its row shows the video
        // icon.
        Hours video = (Hours) list.getAdapter().getItem(position(list, "503"));
        assertNull(video.getUserPic());
        assertEquals("1", video.getVideoLogo());
        assertEquals(IMG + "c/503.png", video.getVideoUrl());
        View row = list.getAdapter().getView(position(list, "503"), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoLogo).getVisibility());

        // Report 504 carries no pictures, yet getContentPics still gives [] rather than null.
        Hours plain = (Hours) list.getAdapter().getItem(position(list, "504"));
        assertEquals("[]", plain.getContentPics());
        assertNull(plain.getVideoLogo());
    }

    @Test
    public void uploadAsksLoginThenPhoneBindingThenOpensPhotos() throws Exception {
        BaoliaoActivity activity = open();
        // Nobody is logged in yet, so the first tap goes to LoginActivity.
        activity.findViewById(R.id.upload).performClick();
        VideosFragmentTest.next(activity, LoginActivity.class);

        // This account reaches SendMessageActivity instead of the photo picker, which is the
        // phone-binding step.
        Backend.login("newbie", "newbie2019");
        activity.findViewById(R.id.upload).performClick();
        VideosFragmentTest.next(activity, SendMessageActivity.class);

        // Clearing UserPrefs drops the first account before the default login. With the default
        // account signed in, the third tap reaches PhotoActivity.
        UserPrefs.getInstance(activity).clear();
        Backend.login();
        activity.findViewById(R.id.upload).performClick();
        VideosFragmentTest.next(activity, PhotoActivity.class);
    }
}
