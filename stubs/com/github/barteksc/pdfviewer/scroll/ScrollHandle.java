// Plain stand-in for AndroidPdfViewer 2.x ScrollHandle: the page scroll handle given to the builder.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
