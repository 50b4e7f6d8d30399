/*
 * Singleton around LocalBroadcastManager, so broadcasts never leave the app's process. A receiver
 * registered through register must later be removed through unregister with the same receiver
 * object.
 */
package com.example.sdtz.smapull.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** The app's in-process broadcasts, through LocalBroadcastManager. */
public class BroadcastHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BroadcastHelper instance = new BroadcastHelper();

    public static BroadcastHelper getInstance() {
        return instance;
    }

    public void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
