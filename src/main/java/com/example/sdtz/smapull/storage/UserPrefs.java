/*
 * Stores strings in the private "user_prefs" SharedPreferences file, with an optional expiry time
 * kept under a prefixed companion key. Expiry is checked only when a value is read. An expired
 * entry is removed at that point.
 */
package com.example.sdtz.smapull.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store kept in the app's SharedPreferences. A value put with a number of
 * seconds expires after that time; get returns null for a value that is absent or expired.
 */
public class UserPrefs {
    /**
     * For example, key "token" keeps its expiry time under "__expires_token".
     */
    private static final String EXPIRES = "__expires_";
    private SharedPreferences preferences;

    private UserPrefs(Context context) {
        preferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context context) {
        // A new wrapper is returned on each call, but every wrapper reads and writes the same
        // "user_prefs" file.
        return new UserPrefs(context);
    }

    public String get(String key) {
        // 0 means the key has no expiry time. Such a value is returned for as long as it is
        // stored.
        long expires = preferences.getLong(EXPIRES + key, 0);
        if (expires != 0 && System.currentTimeMillis() > expires) {
            preferences.edit().remove(key).remove(EXPIRES + key).apply();
            return null;
        }
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // Removing the old expiry stops an earlier timed put from later expiring this value.
        preferences.edit().putString(key, value).remove(EXPIRES + key).apply();
    }

    public void put(String key, String value, int seconds) {
        // 1000L makes the multiplication long. For example, 3,000,000 seconds is 3,000,000,000 ms,
        // which would overflow an int.
        preferences.edit().putString(key, value).putLong(EXPIRES + key, System.currentTimeMillis() + seconds * 1000L).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
