/*
 * Banner image loader that treats each banner item as a String URL and has Glide load it into the
 * banner's ImageView, showing R.drawable.pic when loading fails.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.youth.banner.loader.ImageLoader;

/** Loads each banner image (its URL) into the banner's ImageView through Glide. */
public class ImageBannerLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).error(R.drawable.pic).into(imageView);
    }
}
