// Plain stand-in for AndroidPdfViewer 2.x DefaultScrollHandle; the stand-in PDFView shows no handle.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
