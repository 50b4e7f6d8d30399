/*
 * Tests one report in BaoliaoContentActivity: its text, its picture strip and image viewer, and
 * its comment list, including posting a comment. A second test checks that a video report's player
 * is reset when the screen is destroyed. open builds the screen from an intent carrying the report
 * id and waits for the text and the comments. It does not start the Backend, so callers must do
 * that first.
 */
package com.example.sdtz.smapull.View.Baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.ImageLook.ImageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Video.VideoContentActivityTest;
import com.example.sdtz.smapull.View.Video.VideosFragmentTest;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaoliaoContentActivityTest {

    /**
     * The wait covers both the report text and the comment list, so neither is read before it is
     * bound.
     */
    static BaoliaoContentActivity open(String id) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BaoliaoContentActivity.class).putExtra("id", id);
        BaoliaoContentActivity page = Robolectric.buildActivity(BaoliaoContentActivity.class, start).setup().get();
        Backend.idleUntil(() -> ((TextView) page.findViewById(R.id.content)).length() > 0
                && ((ListView) page.findViewById(R.id.list)).getAdapter() != null);
        return page;
    }

    @Test
    public void reportShowsTextPicturesCommentsAndTakesAComment() throws Exception {
        Backend.start();
        BaoliaoContentActivity page = open("501");
        assertEquals("白浪河畔", ((TextView) page.findViewById(R.id.userName)).getText().toString());
        assertEquals("北宫街与新华路路口往东一段路灯连续三天不亮，晚上走路很不安全。", ((TextView) page.findViewById(R.id.content)).getText().toString());
        ViewGroup pictures = (ViewGroup) page.findViewById(R.id.viewGroup);
        // Report 501 has two pictures, one child view each.
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture opens ImageActivity with the full list of picture URLs in
        // order, not only the tapped one.
        pictures.getChildAt(1).performClick();
        Intent viewer = VideosFragmentTest.next(page, ImageActivity.class);
        assertEquals(Arrays.asList("http://img.citynews.example/material/c/501a.png", "http://img.citynews.example/material/c/501b.png"),
                viewer.getStringArrayListExtra("imageList"));
        // The comment count before posting, compared after the report is reopened.
        int comments = ((ListView) page.findViewById(R.id.list)).getAdapter().getCount();

        // Without a login, the write button sends the user to LoginActivity instead of opening the
        // dialog.
        page.findViewById(R.id.write).performClick();
        VideosFragmentTest.next(page, LoginActivity.class);
        Backend.login();
        page.findViewById(R.id.write).performClick();
        // After login, the same tap shows an AlertDialog, and editText finds the text field in its
        // view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        VideoContentActivityTest.editText(dialog.getWindow().getDecorView()).setText("路灯今天修好了");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Posting runs asynchronously, and the 评论成功 toast marks the server's answer.
        Backend.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the report fetches the comments again. The new comment is at index 0, so the
        // list shows newest first.
        ListView reloaded = (ListView) open("501").findViewById(R.id.list);
        assertEquals(comments + 1, reloaded.getAdapter().getCount());
        assertEquals("路灯今天修好了", ((News) reloaded.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void leavingTheScreenReleasesItsVideo() throws Exception {
        Backend.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BaoliaoContentActivity.class).putExtra("id", "503");
        ActivityController<BaoliaoContentActivity> screen = Robolectric.buildActivity(BaoliaoContentActivity.class, start).setup();
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) screen.get().findViewById(R.id.video1);
        // The player becomes visible only once the report's answer carries a video.
        Backend.idleUntil(() -> player.getVisibility() == View.VISIBLE);
        // Starting playback moves the player off STATE_NORMAL.
        player.getStartButton().performClick();
        assertNotEquals(StandardGSYVideoPlayer.STATE_NORMAL, player.getCurrentState());
        // Pause, stop and destroy run in the order in which Android leaves a screen, and
        // afterwards the player must be back at STATE_NORMAL.
        screen.pause().stop().destroy();
        assertEquals(StandardGSYVideoPlayer.STATE_NORMAL, player.getCurrentState());
    }
}
