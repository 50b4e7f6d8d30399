/*
 * Tests login through the LoginActivity form and the phone-binding screen it can lead to. The
 * login helper fills the form and clicks, and type fills the code and clicks bind; both return
 * before any answer arrives, so callers wait with Backend.idleUntil. The tests then read two
 * stores: UserPrefs for the token and profile, and the wfconfig preferences for is_bind_mobile,
 * mobile and the saved LoginMessage. A member with is_bind_mobile 0 is sent on to
 * SendMessageActivity; a bound member is not.
 */
package com.example.sdtz.smapull.View.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.storage.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns right after the click. The result comes later, so a caller must wait or idle the
     * main looper before asserting.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    private static void type(SendMessageActivity binding, String code) throws Exception {
        ((EditText) binding.findViewById(R.id.code)).setText(code);
        // Cleared first, so the wait below ends only on a toast from this bind click, not on the
        // earlier 验证码已发送.
        ShadowToast.reset();
        binding.findViewById(R.id.bind).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void newMemberLogsInAndBindsPhone() throws Exception {
        Backend.start();
        LoginActivity activity = login("newbie", "newbie2019");
        // A successful login finishes the activity, which signals that both stores have been
        // written.
        Backend.idleUntil(activity::isFinishing);
        UserPrefs prefs = UserPrefs.getInstance(activity);
        SharedPreferences wfconfig = activity.getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        // Only a non-empty token is required, since its value is not fixed.
        assertTrue(prefs.get("access_token").length() > 0);
        assertEquals("370", prefs.get("member_id"));
        assertEquals("新用户", prefs.get("nick_name"));
        assertEquals("newbie@citynews.example", prefs.get("email"));
        assertEquals("0", wfconfig.getString("is_bind_mobile", null));
        // The default of {} makes a missing entry fail on getString, not on parsing.
        JSONObject saved = new JSONObject(wfconfig.getString("LoginMessage", "{}"));
        assertEquals("newbie", saved.getString("member_name"));
        assertEquals("newbie2019", saved.getString("password"));
        // Because is_bind_mobile is 0, the next started activity must be the binding screen. Its
        // intent is reused to build that screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), next.getComponent().getClassName());

        SendMessageActivity binding = Robolectric.buildActivity(SendMessageActivity.class, next).setup().get();
        ((EditText) binding.findViewById(R.id.phone)).setText("13912340370");
        binding.findViewById(R.id.send_code).performClick();
        Backend.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the flag at 0 and the screen open. Only the right code sets it
        // to 1 and stores the phone.
        type(binding, "135791");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", wfconfig.getString("is_bind_mobile", null));
        assertFalse(binding.isFinishing());
        type(binding, "246810");
        Backend.idleUntil(binding::isFinishing);
        assertEquals("1", wfconfig.getString("is_bind_mobile", null));
        assertEquals("13912340370", wfconfig.getString("mobile", null));

        // Not a VIP: the user page's 红包 entry leads to phone binding and closes the page.
        UserMessageActivity page = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // A non-empty credit label shows the member data has loaded before the 红包 entry is
        // clicked.
        Backend.idleUntil(() -> ((TextView) page.findViewById(R.id.credit)).getText().length() > 0);
        page.findViewById(R.id.chunwan).performClick();
        assertEquals(SendMessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void boundMemberStaysAndEmptyFieldIsRefused() throws Exception {
        Backend.start();
        LoginActivity empty = login("citynews", "");
        // Only the main looper is idled, so the refusal must be raised on the main thread without
        // waiting for any reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(UserPrefs.getInstance(empty).get("access_token"));
        // A refused login must store neither a token nor the account and password.
        assertFalse(empty.getSharedPreferences("wfconfig", Context.MODE_PRIVATE).contains("LoginMessage"));
        assertFalse(empty.isFinishing());

        // A wrong password gets its own message from the server answer and keeps the form open.
        LoginActivity refused = login("citynews", "wrong");
        Backend.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        // This member is already bound, so login finishes without starting the binding screen and
        // no next activity is recorded.
        LoginActivity bound = login("citynews", "news2019");
        Backend.idleUntil(bound::isFinishing);
        assertEquals("1", bound.getSharedPreferences("wfconfig", Context.MODE_PRIVATE).getString("is_bind_mobile", null));
        assertNull(shadowOf(bound).getNextStartedActivity());
    }
}
