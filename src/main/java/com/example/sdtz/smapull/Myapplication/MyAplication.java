/*
 * Application singleton that serves the logged-in member's token and nick name from UserPrefs, and
 * a stable id for the device.
 */
package com.example.sdtz.smapull.Myapplication;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.example.sdtz.smapull.storage.UserPrefs;

import java.util.UUID;

/** The application: the logged-in member's token and name (null when logged out) and a device id. */
public class MyAplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null only before the application has been created.
     */
    private static MyAplication instance;

    public static MyAplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getUserToken() {
        return UserPrefs.getInstance(this).get("access_token");
    }

    public String getUserName() {
        return UserPrefs.getInstance(this).get("nick_name");
    }

    /**
     * ANDROID_ID, or else a random id made once and kept on the device. (Named getDeviceUid:
     * Context.getDeviceId() is an int method since API 34.)
     */
    public String getDeviceUid() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null. The fallback is kept under "device_id" so later calls return the
        // same id.
        if (id == null) {
            SharedPreferences preferences = getSharedPreferences("device", Context.MODE_PRIVATE);
            id = preferences.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes to disk in the background, but the in-memory preferences hold the
                // new id at once, so a second call in the same process reads it back.
                preferences.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }
}
