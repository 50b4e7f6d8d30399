/*
 * Stores values in UserPrefs, some with a lifetime in seconds. It checks that a negative lifetime
 * reads back as null, that a plain put overwrites a timed value, that getInstance gives a view of
 * the same data, and that clear() removes everything.
 */
package com.example.sdtz.smapull.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    @Test
    public void timedValueExpiresAndPlainPutDropsTheLifetime() {
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // UserPrefs reads the real clock (System.currentTimeMillis), so a past lifetime stands for an elapsed one.
        prefs.put("access_token", "tk", 3600);
        // A lifetime of -1 has already ended when it is stored, so this value reads back as null.
        prefs.put("member_id", "367", -1);
        prefs.put("nick_name", "a", -1);
        // The plain put comes after a put with an expired lifetime, and reading "b" back shows
        // that the plain put drops the old lifetime.
        prefs.put("nick_name", "b");
        prefs.put("email", "e@x");
        assertEquals("tk", prefs.get("access_token"));
        assertNull(prefs.get("member_id"));
        assertEquals("b", prefs.get("nick_name"));
        // A second getInstance call sees the value stored through the first instance.
        assertEquals("e@x", UserPrefs.getInstance(RuntimeEnvironment.getApplication()).get("email"));
        prefs.clear();
        assertNull(prefs.get("email"));
    }
}
