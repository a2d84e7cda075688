// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.imageloder;

import android.widget.ImageView;

/** What to load where: an image url, a placeholder resource and the target view. */
public class ImageLoader {
    final String url;
    final int placeHolder;
    final ImageView imgView;

    private ImageLoader(Builder builder) {
        url = builder.url;
        placeHolder = builder.placeHolder;
        imgView = builder.imgView;
    }

    public static class Builder {
        private String url;
        private int placeHolder;
        private ImageView imgView;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
