/*
 * Tests the logged-in user page and the screens it opens. openLoggedIn starts Backend, logs in and
 * waits for the credit label, so every test begins with member data on screen. The tests cover the
 * check-in and quit buttons, the target of each entry, the avatar and nickname changes, the credit
 * log and the 红包 screen. Results come back through receiveResult so the page can reload what
 * changed.
 */
package com.example.sdtz.smapull.View.UserMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    private static UserMessageActivity openLoggedIn() throws Exception {
        Backend.start();
        Backend.login();
        UserMessageActivity page = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // A non-empty credit label shows the member data has loaded.
        Backend.idleUntil(() -> text(page, R.id.credit).length() > 0);
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMemberChecksInAndQuits() throws Exception {
        UserMessageActivity page = openLoggedIn();
        assertEquals("城市小编", text(page, R.id.userName));
        // The label holds a plain number at first. Only a lower bound is asserted, so the exact
        // starting credit may vary.
        int credit = Integer.parseInt(text(page, R.id.credit));
        assertTrue(credit >= 115);

        page.findViewById(R.id.qiandao).performClick();
        // After check-in the label gains the 金币 suffix: a credit of 115 becomes 120金币.
        Backend.idleUntil(() -> text(page, R.id.credit).endsWith("金币"));
        assertEquals((credit + 5) + "金币", text(page, R.id.credit));
        assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());

        // Quitting must clear the token, LoginMessage and is_bind_mobile, then finish the page.
        page.findViewById(R.id.quit).performClick();
        SharedPreferences wfconfig = page.getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        assertNull(UserPrefs.getInstance(page).get("access_token"));
        assertFalse(wfconfig.contains("LoginMessage"));
        assertFalse(wfconfig.contains("is_bind_mobile"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        UserMessageActivity page = openLoggedIn();
        // Pairs of view id and expected screen. allreports and baoliaoView both lead to
        // MyBaoActivity.
        Object[][] entries = {{R.id.userImage, SettingActivity.class}, {R.id.setting, UserSettingActivity.class},
                {R.id.message, FankuiActivity.class}, {R.id.level, levelActivity.class},
                {R.id.collection, collectionActivity.class}, {R.id.wo_write, PhotoActivity.class},
                {R.id.allreports, MyBaoActivity.class}, {R.id.baoliaoView, MyBaoActivity.class},
                {R.id.jilu, CrdeitActivity.class}, {R.id.gift, GiftActivity.class},
                {R.id.chunwan, HongbaoActivity.class}};
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            // Each click takes its own intent, so a wrong target fails at that entry.
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        // Going through every entry must not close the page. For this logged-in member, 红包 opens
        // HongbaoActivity directly.
        assertFalse(page.isFinishing());
    }

    @Test
    public void userSettingsCreditLogAndHongbaoShowTheirData() throws Exception {
        UserMessageActivity page = openLoggedIn();
        // A new avatar: Settings keeps it where it reads it, and the user page reloads on return.
        page.findViewById(R.id.userImage).performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(page).getNextStartedActivityForResult();
        // Request code 0, the same as the settings entry below.
        assertEquals(0, toSettings.requestCode);
        SettingActivity avatar = Robolectric.buildActivity(SettingActivity.class, toSettings.intent).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // The picked URI is served from a test resource, so the upload reads real image bytes.
        shadowOf(avatar.getContentResolver()).registerInputStream(picked, getClass().getResourceAsStream("/backend/pic.png"));
        avatar.findViewById(R.id.userImage).performClick();
        // Delivers the pick result to SettingActivity as if the gallery had returned this URI.
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Backend.idleUntil(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        // The stored userImage must end in the member id 367, an underscore, digits and .jpg.
        assertTrue(UserPrefs.getInstance(page).get("userImage").matches("http://img.citynews.example/material/a/367_\\d+\\.jpg"));

        // Renames through updateBaseInfoUrl and back again, so other tests still see the stand-in's name.
        for (String name : new String[]{"新名字", "城市小编"}) {
            page.findViewById(R.id.setting).performClick();
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(0, started.requestCode);
            UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, started.intent).setup().get();
            ((EditText) settings.findViewById(R.id.nickName)).setText(name);
            settings.findViewById(R.id.save).performClick();
            // Save finishes the screen with RESULT_OK once the change is accepted.
            Backend.idleUntil(settings::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
            // Passing that result to the page makes it reload, which the wait checks through the
            // new name.
            shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
            Backend.idleUntil(() -> text(page, R.id.userName).equals(name));
        }

        page.findViewById(R.id.jilu).performClick();
        CrdeitActivity log = Robolectric.buildActivity(CrdeitActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) log.findViewById(R.id.listview);
        Backend.idleUntil(() -> rows.getAdapter() != null);
        ListAdapter adapter = rows.getAdapter();
        assertTrue(adapter.getCount() >= 3);
        // Rows are maps, and the last one must be the registration reward of 100.
        Map<?, ?> last = (Map<?, ?>) adapter.getItem(adapter.getCount() - 1);
        assertEquals("注册奖励", last.get("title"));
        assertEquals("100", last.get("credit"));

        page.findViewById(R.id.chunwan).performClick();
        Intent hongbaoIntent = shadowOf(page).getNextStartedActivity();
        // The 红包 entry must pass type money.
        assertEquals("money", hongbaoIntent.getStringExtra("type"));
        HongbaoActivity hongbao = Robolectric.buildActivity(HongbaoActivity.class, hongbaoIntent).setup().get();
        Backend.idleUntil(() -> text(hongbao, R.id.money).length() > 0 && text(hongbao, R.id.ticket).length() > 0);
        assertEquals("3", text(hongbao, R.id.ticket));
        assertEquals("8.88元", text(hongbao, R.id.money));
        // Cleared so the wait ends only on the toast from the apply click.
        ShadowToast.reset();
        hongbao.findViewById(R.id.apply).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The withdrawn amount in the toast must match the 8.88元 shown above.
        assertEquals("提现申请已提交，金额8.88元", ShadowToast.getTextOfLatestToast());
    }
}
