/*
 * Static helper returning the device's Android release string from Build.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Build;

public class SystemInfo {
    /** The Android version name, e.g. "8.1.0". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
