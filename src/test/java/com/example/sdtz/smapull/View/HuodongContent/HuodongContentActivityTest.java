/*
 * Checks the activity detail screen against the Backend helper. Each test starts Backend, may log
 * in, and opens the screen for id 32 through open. The sign-up test opens the dialog from the
 * upload button and checks that an empty phone is refused with a single toast. It then signs up
 * and reopens the screen to see one fewer place. The other test checks the HTML handed to the
 * WebView.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuodongContentActivityTest {
    /**
     * Set by open. Each call replaces it with a newly built activity, so after the second open it
     * no longer points at the screen used for signing up.
     */
    private HuodongContentActivity activity;

    /** Opens activity 32 and returns its places left. */
    private int open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuodongContentActivity.class).putExtra("id", "32");
        activity = Robolectric.buildActivity(HuodongContentActivity.class, intent).setup().get();
        TextView num = (TextView) activity.findViewById(R.id.num);
        Backend.idleUntil(() -> num.getText().toString().startsWith("还剩"));
        // Every non-digit is stripped, so a label of 还剩12 gives 12. Any other digit in the label
        // would be joined onto the count.
        return Integer.parseInt(num.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void signUpNeedsAPhoneAndLowersThePlacesLeft() throws Exception {
        Backend.start();
        Backend.login();
        // Taken before signing up, so the last assertion compares it with a fresh reload of the
        // same screen.
        int before = open();
        activity.findViewById(R.id.upload).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("城市小编", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        Spinner areas = (Spinner) dialog.findViewById(R.id.spinner);
        // The area spinner must offer exactly five entries before any selection is made.
        assertEquals(5, areas.getAdapter().getCount());

        // an empty phone is refused here; a post would be answered and close the dialog
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.baoming).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // About half a second of idling, 25 rounds of 20 ms. A request sent by mistake would have
        // time to close the dialog or add a toast before the two checks below.
        for (int i = 0; i < 25; i++) {
            Backend.idleUntil(() -> true);
            Thread.sleep(20);
        }
        assertTrue(dialog.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Index 2 is the third of the five areas. The phone field must be filled for the post to
        // go out.
        areas.setSelection(2);
        ((EditText) dialog.findViewById(R.id.tel)).setText("13800000367");
        dialog.findViewById(R.id.baoming).performClick();
        Backend.idleUntil(() -> !dialog.isShowing());
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // open builds a new activity, so the count is fetched again rather than read from the old
        // screen.
        assertEquals(before - 1, open());
    }

    @Test
    public void detailGoesToTheWebViewAsText() throws Exception {
        Backend.start();
        // No login here, so the detail must load for a visitor who is not signed in.
        open();
        // The markup must reach loadDataWithBaseURL unchanged as its data argument, with the tags
        // intact.
        assertEquals("<p>分享关于城市的好书，现场赠送图书。</p>",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
