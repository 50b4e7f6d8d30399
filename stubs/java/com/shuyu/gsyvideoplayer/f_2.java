/* Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the one player that plays (a new one stops the
 * old) and the one shown full screen. a() the instance, getPlayPosition(), b() release the playing one,
 * a(Activity) whether that activity shows a player full screen, a(Context) leave full screen. */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class f_2 {
    private static f_2 instance;
    private StandardGSYVideoPlayer player;
    private StandardGSYVideoPlayer fullscreenPlayer;

    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** The list position (setPlayPosition) of the player that plays, or -1. */
    public int getPlayPosition() {
        return player == null ? -1 : player.getPlayPosition();
    }

    /** Stops and releases the player that plays. */
    public static void b() {
        StandardGSYVideoPlayer old = a().player;
        a().player = null;
        if (old != null) {
            old.release();
        }
    }

    /** True when a player fills this activity's window. */
    public static boolean a(Activity activity) {
        StandardGSYVideoPlayer full = a().fullscreenPlayer;
        return full != null && full.getParent() != null
                && full.getParent() == activity.findViewById(android.R.id.content);
    }

    /** Puts the full-screen player back in its place. */
    public static void a(Context context) {
        if (a().fullscreenPlayer != null) {
            a().fullscreenPlayer.exitWindowFullscreen();
        }
    }

    /** Called by a player that starts: the one playing before it is released. */
    public void setCurrentPlayer(StandardGSYVideoPlayer newPlayer) {
        if (player != null && player != newPlayer) {
            b();
        }
        player = newPlayer;
    }

    /** Called by a player entering (the player) or leaving (null) full screen. */
    public void setFullscreenPlayer(StandardGSYVideoPlayer fullPlayer) {
        fullscreenPlayer = fullPlayer;
    }
}
