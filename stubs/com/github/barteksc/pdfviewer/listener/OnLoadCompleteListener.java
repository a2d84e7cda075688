// Plain stand-in for AndroidPdfViewer 2.x OnLoadCompleteListener: called once the document is read.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
