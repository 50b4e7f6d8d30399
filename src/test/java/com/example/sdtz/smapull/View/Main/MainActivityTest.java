/*
 * Drives MainActivity through the storage permission request, the update dialog, the fifth tab
 * with and without a login, the double back press, and a login restored from a saved LoginMessage.
 * Each test starts Backend before building the activity. The first test keeps the
 * ActivityController so it can cycle the lifecycle after granting storage. next reads the class of
 * the latest started activity.
 */
package com.example.sdtz.smapull.View.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Service.UpdateService;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.storage.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the next recorded intent. If none was started, getNextStartedActivity gives null and
     * this throws.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void updateDialogMeTabAndBackTwice() throws Exception {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Android "15" is 6 or later: storage is asked for first, and the check runs once it is granted.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cycling from pause to resume after the grant lets the activity see the permission and
        // run the update check. Without it the dialog below is not expected to appear.
        controller.pause().stop().start().resume();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1版：新增听广播和短视频，修复已知问题。", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // This button must both dismiss the dialog and start UpdateService.
        dialog.findViewById(R.id.com).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabHost);
        // Without a login the fifth tab opens LoginActivity; after Backend.login it opens
        // UserMessageActivity. Either way the current tab stays 0, because the tab only launches a
        // screen.
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        Backend.login();
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        assertEquals(UserMessageActivity.class.getName(), next(main));
        assertEquals(0, tabHost.getCurrentTab());

        // The two presses run back to back, so the second falls inside the exit window the first
        // one opens with its toast.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedLoginMessageRestoresTheSessionAndAsksForThePhone() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // Only a name and password are stored. MainActivity must log in with them by itself, which
        // the wait below detects through the token.
        app.getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit()
                .putString("LoginMessage", "{\"member_name\":\"newbie\",\"password\":\"newbie2019\"}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserPrefs prefs = UserPrefs.getInstance(app);
        Backend.idleUntil(() -> prefs.get("access_token") != null);
        assertEquals("370", prefs.get("member_id"));
        assertEquals("新用户", prefs.get("nick_name"));
        // This member is not bound, so the restored session also sends the user to
        // SendMessageActivity.
        assertEquals(SendMessageActivity.class.getName(), next(main));
    }
}
