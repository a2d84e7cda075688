/*
 * Binds the activity's mPdfView field to the R.id.pdfView view, searching the window's decor view
 * when no source view is given; unbind clears the field again.
 */
package com.milaria.veryevent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milaria.veryevent.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFDocReaderActivity_ViewBinding implements Unbinder {
  private PDFDocReaderActivity target;

  @UiThread
  public PDFDocReaderActivity_ViewBinding(PDFDocReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFDocReaderActivity_ViewBinding(PDFDocReaderActivity target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.pdfView or that view is not a PDFView.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFDocReaderActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
  }
}
