/* Stand-in for youth Banner 1.x: the image loader the banner shows its images through (extended by Tool/ImageBannerLoader). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike the library class, this stub has no createImageView method, only displayImage.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
