// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.imageloder;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Loads an {@link ImageLoader} request with Glide. */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageLoader img) {
        if (img.imgView == null) {
            return;
        }
        Glide.with(context).load(img.url).placeholder(img.placeHolder).error(img.placeHolder).into(img.imgView);
    }
}
