// Plain stand-in for AndroidPdfViewer 2.x OnRenderListener: called once after the first render.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
