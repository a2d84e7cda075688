/*
 * Turns text into a QR bitmap through a builder. builder() captures the text, and the colour
 * setters return the same builder so they can be chained. into() encodes the text with ZXing at a
 * fixed size, paints each module in the code or background colour, and puts the bitmap in the view
 * when both exist.
 */
package com.milaria.veryevent.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a text (a share link) as a QR code bitmap:
 * RxQRCode.builder(text).backColor(white).codeColor(black).into(imageView).
 */
public class RxQRCode {

    public static Builder builder(String content) {
        return new Builder(content);
    }

    public static class Builder {

        /**
         * The requested side in pixels; QRCodeWriter scales the code up to fill at least this
         * size, so the bitmap is normally 800 by 800.
         */
        private static final int CODE_SIDE = 800;

        private final String content;
        /**
         * The defaults are opaque white for the background and opaque black for the code (ARGB),
         * so calling the colour setters is optional.
         */
        private int backColor = 0xFFFFFFFF;
        private int codeColor = 0xFF000000;

        private Builder(String content) {
            this.content = content;
        }

        public Builder backColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        public Builder codeColor(int codeColor) {
            this.codeColor = codeColor;
            return this;
        }

        /**
         * Shows the code in the view and returns it. An empty text has no code: the view is left
         * as it is and null is returned.
         */
        public Bitmap into(ImageView imageView) {
            Bitmap bitmap = create();
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            return bitmap;
        }

        private Bitmap create() {
            if (content == null || content.isEmpty()) {
                return null;
            }
            // UTF-8 lets non-ASCII text, such as Chinese in a link, be encoded. A margin of 1
            // leaves a quiet zone one module wide, narrower than ZXing's default.
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, CODE_SIDE, CODE_SIDE, hints);
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // get(x, y) is true for a dark module. The row-major index y * width + x is
                    // the order createBitmap reads, so on an 800-wide matrix x 3 on row 2 is pixel
                    // 1603.
                    pixels[y * width + x] = matrix.get(x, y) ? codeColor : backColor;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
