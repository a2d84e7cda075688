// Plain stand-in for AndroidPdfViewer 2.x PDFView (com.github.barteksc.pdfviewer), written from the
// app's calls: fromFile(file)...load() reads the file, takes the page count and first page size
// from the PDF's own text (page objects, /Count, /MediaBox), and reports them to the load and
// render listeners on the main thread, or an unreadable file to the error listener. It renders no
// page content: it draws a plain page placeholder with the page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private float pageWidth = 595, pageHeight = 842;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Fits the page to the view width (the placeholder always is). */
    public void fitToWidth() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The library renders the page content; this stub draws only a white page at the view
        // width, in the page's aspect ratio, labelled "1 / N", and shows just its grey background
        // before a load succeeds.
        if (pageCount == 0 || getWidth() == 0) return;
        float margin = getWidth() / 40f;
        float w = getWidth() - 2 * margin;
        float h = w * pageHeight / pageWidth;
        canvas.drawRect(margin, margin, margin + w, margin + h, pagePaint);
        canvas.drawText("1 / " + pageCount, getWidth() / 2f, margin + Math.min(h, getHeight() - 2 * margin) / 2f, textPaint);
    }

    private void loaded(int pages, float width, float height) {
        pageCount = pages;
        pageWidth = width;
        pageHeight = height;
        invalidate();
    }

    public class Configurator {
        private final File file;
        private OnRenderListener onRenderListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRenderListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /**
         * This option is ignored here, like those below it, unlike the library.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            final int pages;
            final float width, height;
            try {
                // The library decodes off the main thread; here the whole file is read and scanned
                // on the caller's thread, and only the listener calls are posted to the main
                // thread.
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!text.substring(0, Math.min(1024, text.length())).contains("%PDF-")) {
                    throw new IOException("not a PDF file: " + file);
                }
                int count = 0;
                // Unlike the library's real parser, this counts pages by text search, so page
                // objects inside compressed streams go unseen; it then falls back to the largest
                // /Count, or to 1.
                for (Matcher m = PAGE.matcher(text); m.find(); ) count++;
                if (count == 0) {
                    for (Matcher m = COUNT.matcher(text); m.find(); ) count = Math.max(count, Integer.parseInt(m.group(1)));
                }
                pages = Math.max(1, count);
                Matcher box = MEDIA_BOX.matcher(text);
                float w = 595, h = 842;
                if (box.find()) {
                    float bw = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                    float bh = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                    if (bw > 0 && bh > 0) {
                        w = bw;
                        h = bh;
                    }
                }
                width = w;
                height = h;
            } catch (final IOException | RuntimeException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (onErrorListener != null) onErrorListener.onError(e);
                        else Log.e("PDFView", "load pdf error", e);
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    loaded(pages, width, height);
                    if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pages);
                    if (onRenderListener != null) {
                        float viewWidth = getWidth() > 0 ? getWidth() : width;
                        onRenderListener.onInitiallyRendered(pages, viewWidth, viewWidth * height / width);
                    }
                }
            });
        }

        private void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
