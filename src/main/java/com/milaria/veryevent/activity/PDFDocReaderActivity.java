/*
 * Shows a PDF from a local file path in a PDFView under a title bar with a back button.
 * actionStart packs the title and path into the Intent extras "docName" and "filePath".
 * bindEventListener shows the title, and initData reads the path and hands a File to showPDF,
 * which configures the viewer and starts loading. An empty path and a load error both end in the
 * same failure toast.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.milaria.veryevent.R;
import com.milaria.veryevent.view.PDFDocReaderActivityUI;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;

import java.io.File;

/**
 * 功能：PDF阅读器
 */

public class PDFDocReaderActivity extends BaseBackActivity<PDFDocReaderActivityUI> {
    @BindView(R.id.pdfView)
    PDFView mPdfView;

    /**
     * The context is cast to Activity for the slide transition, so callers must pass an Activity;
     * any other Context throws ClassCastException right after startActivity.
     */
    public static void actionStart(Context context, String docName, String filePath) {
        Intent intent = new Intent(context, PDFDocReaderActivity.class);
        intent.putExtra("docName", docName);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
    }

    @Override
    protected boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void bindEventListener() {
        // Concatenating "" turns a missing extra into the text "null" instead of passing null to
        // the title.
        getBaseTitleBar().setCenterTitle(getIntent().getStringExtra("docName") + "");
        getBaseTitleBar().setLeftBackButton("", (View view) -> {
            finishAnimationActivity();
        });
    }

    @Override
    protected Class<PDFDocReaderActivityUI> getDelegateClass() {
        return PDFDocReaderActivityUI.class;
    }

    @Override
    protected void initData() {
        // When the path is null or empty, the viewer is never started and only the toast appears.
        String path = getIntent().getStringExtra("filePath");
        if (!TextUtil.isEmpty(path))
            showPDF(new File(path));
        else
            ToastUtil.showTextToast("打开文件失败!");
    }

    private OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
        }
    };

    /**
     * Any failure while opening or decoding the document shows the same toast used for an empty
     * path.
     */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(Throwable t) {
            ToastUtil.showTextToast("打开文件失败!");
        }
    };

    /**
     * Scrolls vertically with swipe and double-tap enabled and starts at page index 0. After the
     * first render, fitToWidth rescales the pages to fill the view width. load() must come last,
     * because the earlier calls only configure the builder.
     */
    private void showPDF(File file) {
        mPdfView.fromFile(file)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        mPdfView.fitToWidth();
                    }
                })
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onLoad(onLoadCompleteListener) // called after document is loaded and starts to be rendered
                .onError(onErrorListener)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }
}
