// Plain stand-in for AndroidPdfViewer 2.x OnErrorListener: called when the document cannot be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
