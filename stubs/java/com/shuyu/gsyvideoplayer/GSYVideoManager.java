/* Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the one player that plays (a new one stops the
 * old) and the one shown full screen. */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Only holds references to players here; in the library this manager itself owns the single media
 * player that every player view shares.
 */
public class GSYVideoManager {
    private static GSYVideoManager instance;
    private StandardGSYVideoPlayer player;
    private StandardGSYVideoPlayer fullscreenPlayer;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** The list position (setPlayPosition) of the player that plays, or -1. */
    public int getPlayPosition() {
        return player == null ? -1 : player.getPlayPosition();
    }

    /** Stops and releases the player that plays. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer old = instance().player;
        instance().player = null;
        if (old != null) {
            old.release();
        }
    }

    /** True when a player fills this activity's window. */
    public static boolean isFullState(Activity activity) {
        StandardGSYVideoPlayer full = instance().fullscreenPlayer;
        return full != null && full.getParent() != null
                && full.getParent() == activity.findViewById(android.R.id.content);
    }

    /** Puts the full-screen player back in its place. */
    public static void backFromWindowFull(Context context) {
        // Returns nothing here, unlike the library's version, which returns whether it left full
        // screen.
        if (instance().fullscreenPlayer != null) {
            instance().fullscreenPlayer.exitWindowFullscreen();
        }
    }

    /** Called by a player that starts: the one playing before it is released. */
    public void setCurrentPlayer(StandardGSYVideoPlayer newPlayer) {
        if (player != null && player != newPlayer) {
            releaseAllVideos();
        }
        player = newPlayer;
    }

    /** Called by a player entering (the player) or leaving (null) full screen. */
    public void setFullscreenPlayer(StandardGSYVideoPlayer fullPlayer) {
        fullscreenPlayer = fullPlayer;
    }
}
