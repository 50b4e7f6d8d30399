/* Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a FrameLayout with a TextureView, a thumb slot,
 * a title and back button on top, a start button in the middle and a fullscreen button at the bottom
 * right. setUp/setUpLazy keep the URL and title; startPlayLogic plays the URL with
 * android.media.MediaPlayer (one player plays at a time, see GSYVideoManager). Full screen moves the
 * player over the activity's content until its back button (or GSYVideoManager.backFromWindowFull)
 * puts it back. */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    /**
     * The library names these CURRENT_STATE_ and also has a buffering state, so its numbers for
     * pause, complete and error differ from these.
     */
    public static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSE = 3,
            STATE_COMPLETE = 4, STATE_ERROR = 5;

    private final FrameLayout thumbContainer;
    private final TextView titleView;
    private final ImageView backButton, fullscreenButton, startButton;
    private String url;
    private int playPosition = -1;
    private int state = STATE_NORMAL;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    // Where the player sat before full screen.
    private ViewGroup oldParent;
    private int oldIndex, backVisibility;
    private ViewGroup.LayoutParams oldParams;
    private Activity fullscreenActivity;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (40 * getResources().getDisplayMetrics().density);

        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoPause();
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbContainer = new FrameLayout(context);
        thumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWindowFullscreen();
            }
        });
        top.addView(backButton, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(size / 4, 0, size / 4, 0);
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), false, true);
            }
        });
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    onVideoPause();
                } else if (state == STATE_PAUSE) {
                    onVideoResume();
                } else if (state != STATE_PREPARING) {
                    startPlayLogic();
                }
            }
        });
        addView(startButton, new LayoutParams(size * 3 / 2, size * 3 / 2, Gravity.CENTER));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Keeps the URL and title; a player that plays another URL is released first. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (mediaPlayer != null && !TextUtils.equals(url, this.url)) {
            GSYVideoManager.releaseAllVideos();
        }
        // cacheWithPlay is ignored, so the URL is always read directly; the library instead plays
        // through its local cache proxy when it is true.
        this.url = url;
        titleView.setText(title);
        return true;
    }

    /**
     * cachePath and mapHeadData are dropped here; the library uses them as the cache folder and as
     * the request headers.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** The list position given to setPlayPosition, -1 when none. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** Turning by the video's proportions: this stand-in never turns the screen. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    /** Giving up on audio focus loss: this stand-in does not ask for audio focus. */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    /** The full-screen animation: this stand-in switches at once. */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /** Swipe gestures (seek, volume): this stand-in has none. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** Presetting the full-screen flag: this stand-in follows startWindowFullscreen only. */
    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
    }

    public int getCurrentState() {
        return state;
    }

    /** Preparing, playing or paused. */
    public boolean isInPlayingState() {
        return state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_PAUSE;
    }

    /** Plays the URL from its start. */
    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
            return;
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Stops playing and frees the MediaPlayer; the thumb shows again. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_NORMAL);
    }

    private void setState(int newState) {
        state = newState;
        thumbContainer.setVisibility(state == STATE_NORMAL ? VISIBLE : INVISIBLE);
        startButton.setVisibility(state == STATE_PLAYING ? INVISIBLE : VISIBLE);
        startButton.setImageResource(state == STATE_PREPARING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Moves the player over the whole content of the activity; statusBar hides the status bar meanwhile. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Returns nothing and moves this same view, unlike the library, which builds and returns a
        // separate full-screen player; actionBar is ignored here.
        if (oldParent != null) {
            return;
        }
        Activity activity = activity(context);
        if (activity == null) {
            activity = activity(getContext());
        }
        if (activity == null) {
            return;
        }
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        oldParent.removeView(this);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fullscreenActivity = activity;
        backVisibility = backButton.getVisibility();
        backButton.setVisibility(VISIBLE);
        GSYVideoManager.instance().setFullscreenPlayer(this);
    }

    /** Puts the player back where it was before startWindowFullscreen. */
    public void exitWindowFullscreen() {
        if (oldParent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        oldParent.addView(this, oldIndex, oldParams);
        oldParent = null;
        fullscreenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullscreenActivity = null;
        backButton.setVisibility(backVisibility);
        GSYVideoManager.instance().setFullscreenPlayer(null);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
