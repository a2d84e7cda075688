// Plain stand-in for MuPDF's viewer activity (com.artifex.mupdf.MuPDFActivity), written from the
// app's call: started with ACTION_VIEW, the document Uri as data and a "typeName" extra. It renders
// no PDF: it shows the type name and the document's location as text.
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MuPDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeName = getIntent().getStringExtra("typeName");
        Uri data = getIntent().getData();
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText((typeName != null ? typeName + "\n" : "") + (data != null ? data.toString() : ""));
        setContentView(text);
    }
}
