/* Stand-in for youth Banner 1.x: a FrameLayout with one ImageView filled through the given ImageLoader,
 * the current title and "n/N" below it; start() starts it, and it moves to the next image every
 * setDelayTime(ms). A tap calls the OnBannerClickListener with the 1-based position of the image
 * shown. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView, countView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private boolean autoPlay = true, started;
    private int delay = 2000, index;
    private OnBannerClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 0) {
                show((index + 1) % images.size());
            }
            handler.postDelayed(this, delay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single ImageView, so unlike the library's pager there is no swiping between images;
        // only the timer or start() changes the image.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x88000000);
        titleView.setSingleLine(true);
        titleView.setPadding(16, 8, 96, 8);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setPadding(16, 8, 16, 8);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && images.size() > 0) {
                    listener.OnBannerClick(index + 1);
                }
            }
        });
    }

    /**
     * Returns void here; in the library this and the other setters return the Banner for chaining.
     */
    public void setImageLoader(ImageLoader loader) {
        this.loader = loader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerTitles(List<String> titles) {
        this.titles = titles;
    }

    /** The page-change animation (Transformer); this stand-in always swaps plainly. */
    public void setBannerAnimation(int animation) {
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayMillis) {
        delay = delayMillis;
    }

    /** The indicator's gravity; this stand-in always shows "n/N" at the bottom right. */
    public void setIndicatorGravity(int gravity) {
    }

    /** The banner style; this stand-in always shows the title and "n/N". */
    public void setBannerStyle(int style) {
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /** Shows the first image and starts cycling. */
    public void start() {
        // The library's start() also returns the Banner; this one returns nothing.
        started = true;
        handler.removeCallbacks(next);
        show(0);
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(next, delay);
        }
    }

    private void show(int position) {
        index = position;
        if (position >= images.size()) {
            return;
        }
        if (loader != null) {
            loader.displayImage(getContext(), images.get(position), imageView);
        }
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        countView.setText((position + 1) + "/" + images.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        if (started && autoPlay && images.size() > 1) {
            handler.postDelayed(next, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
