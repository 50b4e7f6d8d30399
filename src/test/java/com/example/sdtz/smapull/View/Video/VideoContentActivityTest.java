/*
 * Drives the video detail screen against the Backend stub, starting it with the extras a list row
 * would pass. The backend is started and logged in before the screen is built. The test waits for
 * the score and the related list, then checks four things in order: a like raises the score by
 * one, a related row opens that video, sharing to an uninstalled platform toasts a failure, and a
 * posted comment comes back first on the comment screen. Each started activity is read through
 * VideosFragmentTest.next, so the checks follow the clicks one for one.
 */
package com.example.sdtz.smapull.View.Video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoContentActivityTest {

    @Test
    public void videoPageScoresLikesSharesCommentsAndRelates() throws Exception {
        Backend.start();
        Backend.login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoContentActivity.class)
                .putExtra("title", "直播回放：夏季招聘会").putExtra("url", "http://vod.citynews.example/v/8105.mp4")
                .putExtra("content", "http://m.citynews.example/news/8105.html").putExtra("id", "8105")
                .putExtra("content_id", "8105").putExtra("channel", "81");
        VideoContentActivity page = Robolectric.buildActivity(VideoContentActivity.class, start).setup().get();
        ListView related = (ListView) page.findViewById(R.id.listview);
        // The score, like and share views are looked up inside the ListView rather than on the
        // page, so they live in a header row of that list.
        TextView score = (TextView) related.findViewById(R.id.count_view);
        Backend.idleUntil(() -> score.length() > 0 && related.getAdapter() != null);
        assertEquals("直播回放：夏季招聘会", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());

        // The starting score comes from whatever the backend reports, so the later check is
        // relative to it and not to a fixed number.
        int before = Integer.parseInt(score.getText().toString());
        related.findViewById(R.id.zanVideo).performClick();
        Backend.idleUntil(() -> score.getText().toString().equals(String.valueOf(before + 1)));

        // The header row counts as one adapter item, so three related videos give a count of 1 + 3
        // = 4.
        assertEquals(1 + 3, related.getAdapter().getCount());
        // Position 1 is the first related video just past the header; position 0 would be the
        // header itself.
        related.performItemClick(null, 1, 0);
        assertEquals("8101", VideosFragmentTest.next(page, VideoContentActivity.class).getStringExtra("id"));

        related.findViewById(R.id.share).performClick();
        // The share button shows a PopupWindow, which Robolectric records on the application; this
        // fetches its content view to reach the platform button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享失败：未安装该平台的客户端", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.write).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input field is not exposed by AlertDialog, so it is found by walking the
        // window's decor view.
        editText(dialog.getWindow().getDecorView()).setText("招聘会很实用");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The comment is posted asynchronously, so the test polls for the success toast instead of
        // asserting right away.
        Backend.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.msg).performClick();
        // The message screen is told which item and channel to list comments for through the "id"
        // and "channelid" extras.
        Intent msg = VideosFragmentTest.next(page, MsgActivity.class);
        assertEquals("8105", msg.getStringExtra("id"));
        assertEquals("81", msg.getStringExtra("channelid"));
        ListView comments = (ListView) Robolectric.buildActivity(MsgActivity.class, msg).setup().get().findViewById(R.id.list);
        Backend.idleUntil(() -> comments.getAdapter() != null);
        // The newest comment is expected at position 0, so the text just posted comes first.
        assertEquals("招聘会很实用", ((News) comments.getAdapter().getItem(0)).getContent());
    }

    /**
     * Searches depth-first and returns the first EditText in child order, or null if there is
     * none. The loop re-checks instanceof on every pass, so a leaf view that is not a ViewGroup
     * runs zero iterations.
     */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
